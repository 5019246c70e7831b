package com.melberix.octopus.base.ui

/**
 * Lets a presenter reach the activity that hosts its screen.
 */
interface ActivityProvider {
    fun getActivityInstance(): RootActivity<*>
}
