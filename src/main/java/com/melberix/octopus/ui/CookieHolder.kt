/*
 * Holds one cookie string wrapped as a single-element list.
 */
package com.melberix.octopus.ui

class CookieHolder(private val cookie: String) {
    val cookieList: List<String> = arrayListOf<String>().apply {
        add(cookie)
    }
}
