package com.melberix.octopus.base.ui

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import com.melberix.octopus.base.ui.helper.HttpRequestHelper
import com.melberix.octopus.core.net.base.ApiClient
import com.melberix.octopus.network.api.ClassApi

/**
 * Gives the screen a request helper and the ClassApi service; onCreateAfter runs once the content
 * is inflated, before initView and initData.
 */
abstract class BaseActivity<B : ViewDataBinding?> : RootActivity<B>() {
    var httpHelper: HttpRequestHelper? = null
    var apiService: ClassApi? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        httpHelper = HttpRequestHelper(this)
        apiService = ApiClient.getInstance().create(ClassApi::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun onContentReady() = onCreateAfter()

    open fun onCreateAfter() {}
}
