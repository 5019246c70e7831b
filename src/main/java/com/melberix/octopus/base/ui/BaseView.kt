/*
 * Contract presenters use for the host activity, UI-thread work and toasts.
 */
package com.melberix.octopus.base.ui

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

interface BaseView : ActivityProvider {
    fun getContext(): RxAppCompatActivity?

    fun runOnUiThread(runner: Runnable)

    fun showToast(text: String?)
}
