/*
 * Callback receiving a single on/off boolean state.
 */
package com.melberix.im.listener

interface ToggleListener {
    fun onToggle(isOn: Boolean)
}
