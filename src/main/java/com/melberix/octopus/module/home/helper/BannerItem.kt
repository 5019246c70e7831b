/*
 * Immutable entry for one banner slide: media URL, a numeric type code, and an optional cover
 * image URL.
 */
package com.melberix.octopus.module.home.helper

class BannerItem(val url: String, val type: Int, val coverUrl: String = "")
