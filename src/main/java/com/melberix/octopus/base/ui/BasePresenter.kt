/*
 * Holds the request helper, the API model and the view for a presenter. bind supplies the helper
 * and model, attachView casts and stores the view, and onDestroy clears only the view. Subclasses
 * read these through the getters, which return null before binding or attaching and after destroy.
 */
package com.melberix.octopus.base.ui

import com.melberix.octopus.base.ui.helper.HttpRequestHelper
import com.melberix.octopus.network.api.ClassApi

open class BasePresenter<out V : BaseView> : Presenter {
    @JvmField
    var helper: HttpRequestHelper? = null
    @JvmField
    var model: ClassApi? = null
    @JvmField
    var view: @UnsafeVariance V? = null

    override fun bind(
        helper: HttpRequestHelper?,
        model: ClassApi?
    ) {
        this.helper = helper
        this.model = model
    }

    override fun attachView(view: BaseView) {
        this.view = view as V
    }

    override fun onResume() {

    }

    override fun onDestroy() {
        this.view = null
    }

    override fun start() {

    }

    fun getModel(): ClassApi? {
        return model
    }

    fun getHelper(): HttpRequestHelper? {
        return helper
    }

    fun getView(): V? {
        return view
    }

}
