/*
 * Single no-argument callback for running an action on demand.
 */
package com.melberix.im.listener

interface ExecuteListener {
    fun execute()
}
