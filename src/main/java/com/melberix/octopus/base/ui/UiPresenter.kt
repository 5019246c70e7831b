package com.melberix.octopus.base.ui

import com.melberix.octopus.base.ui.helper.HttpRequestHelper
import com.melberix.octopus.network.api.ClassApi

/**
 * The lifecycle calls a screen makes on its presenter.
 */
interface UiPresenter {
    fun bind(helper: HttpRequestHelper?, model: ClassApi?)

    fun onResume()

    fun onDestroy()

    fun start()
}
