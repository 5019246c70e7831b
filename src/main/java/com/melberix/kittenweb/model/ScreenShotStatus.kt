/*
 * Screenshot reply from the page; status defaults to true when absent.
 */
package com.melberix.kittenweb.model

data class ScreenShotStatus (
    val status : Boolean = true
)
