/*
 * Runs the wrapped lambda and discards any Exception it throws, though Errors still propagate.
 */
package com.melberix.octopus.utils

/**
 * 安全执行不会崩溃的Runnable
 */
class SafeRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        try {
            action()
        } catch (e: Exception) {
        }
    }
}
