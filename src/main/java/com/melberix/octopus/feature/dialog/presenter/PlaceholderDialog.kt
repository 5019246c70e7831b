/*
 * Presenter with no members of its own, bound to plain BaseView.
 */
package com.melberix.octopus.feature.dialog.presenter

import com.melberix.octopus.base.ui.BasePresenter
import com.melberix.octopus.base.ui.BaseView

class PlaceholderDialog : BasePresenter<BaseView>()
