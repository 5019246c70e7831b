/*
 * Callback that delivers four string values in a single call.
 */
package com.melberix.im.listener

interface QuadStringListener {
    fun onValues(one: String, two: String, three: String, four: String)
}
