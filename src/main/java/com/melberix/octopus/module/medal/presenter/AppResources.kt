/*
 * Exposes the app's Resources by reading them from Utils.getApp() on each access.
 */
package com.melberix.octopus.module.medal.presenter

import com.blankj.utilcode.util.Utils

object AppResources {
    val appResources get() = application.resources
    private val application get() = Utils.getApp()
}
