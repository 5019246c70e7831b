/*
 * Mutable holder for an after-class item's source, video URL and integer type.
 */
package com.melberix.octopus.model.viewmodel

class AfterClassCustomViewModel(
    var src: String? = "",
    var videoUrl: String? = "",
    var type: Int = 0
)
