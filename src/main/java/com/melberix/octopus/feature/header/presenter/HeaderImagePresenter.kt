package com.melberix.octopus.feature.header.presenter

import app.logging.LogManager
import com.melberix.octopus.base.ui.BasePresenter
import com.melberix.octopus.base.ui.BaseView

class HeaderImagePresenter : BasePresenter<HeaderImagePresenter.HeaderImageView>() {
    interface HeaderImageView : BaseView {
        fun showHeaderImages(headerImages: List<String>)
    }

    fun loadHeaderImages() {
        // The request is cacheable and retryable; a failure only sends a log event with its
        // description and error code.
        helper?.request(
            observable = model?.getHeaderImages(),
            success = { view?.showHeaderImages(it.data as MutableList<String>) },
            fail = { describe: String?, _: Boolean, errCode: String? ->
                LogManager.newEventBuilder()
                    .put("describe", describe.toString())
                    .put("errCode", errCode.toString())
                    .submit("updateHeaderImages_ERROR")

            },
            useDialog = false
        )
    }
}
