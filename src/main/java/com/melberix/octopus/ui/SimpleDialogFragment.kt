/*
 * A presenter over BaseView whose onPrepare hook does nothing.
 */
package com.melberix.octopus.ui

import com.melberix.octopus.base.ui.BasePresenter
import com.melberix.octopus.base.ui.BaseView

class SimpleDialogFragment() : BasePresenter<BaseView>() {

    fun onPrepare() {
    }
}
