package com.melberix.octopus.base.ui

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 * Contract a presenter relies on to reach its screen.
 */
interface BaseView : ActivityProvider {
    val context: RxAppCompatActivity

    fun runOnUiThread(runner: Runnable)

    fun showToast(text: String)
}
