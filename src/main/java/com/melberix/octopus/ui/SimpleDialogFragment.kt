package com.melberix.octopus.ui

import com.melberix.octopus.base.ui.BasePresenter

/**
 * Empty body, so calling onPrepare changes nothing in this presenter.
 */
class SimpleDialogFragment() : BasePresenter() {

    fun onPrepare() {
    }
}
