/*
 * Base data-binding fragment that gives each fragment an HttpRequestHelper and a ClassApi service,
 * both created on first need. Creation is tried in onCreateView and again in onResume. Any failure
 * is swallowed, such as a host that is not a RootActivity, so helper can stay null. loadData2
 * always runs in onActivityCreated. When isLazyEnabled is true, lazyLoad runs once per instance,
 * from whichever of onActivityCreated or setUserVisibleHint first sees the views ready and the
 * fragment visible.
 */
package com.melberix.octopus.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.melberix.octopus.base.ui.helper.HttpRequestHelper
import com.melberix.octopus.core.net.base.ApiClient
import com.melberix.octopus.network.api.ClassApi

abstract class BaseFragment<RB : ViewDataBinding?> : RootFragment<RB>() {

    @JvmField
    var helper: HttpRequestHelper? = null
    @JvmField
    var service: ClassApi? = null
    /**
     * Set only in lazy mode, once onActivityCreated runs. Until then, a visibility change cannot
     * trigger lazyLoad.
     */
    private var lazyLoadReady = false // true 表示fragment中的view初始化完成,可以显示界面
    /**
     * Guards lazyLoad so it runs at most once, even if visibility flips again later.
     */
    private var lazyLoaded = false


    /**
     * Failures are ignored, and the next onResume retries whatever is still null.
     */
    private fun initLazy() {
        try {
            getHelper()
            getService()
        } catch (e: Throwable) {

        }
    }

    /**
     * 懒加载,fragment 首次对用户可见时调用
     */
    open fun lazyLoad() {}

    /**
     * 是否开启懒加载
     *
     * 记得开启后加载数据的逻辑从 loadData2() 转移到 lazyLoad() 中调用
     */
    open val isLazyEnabled: Boolean
        get() = false

    /**
     * loadData2 always runs here. Lazy mode marks readiness and runs the first lazyLoad if the
     * fragment is already visible.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadData2()
        if (isLazyEnabled) {
            lazyLoadReady = true
            // Example: the fragment is already visible when its activity is created, so lazyLoad
            // runs here. If it becomes visible later, setUserVisibleHint runs it instead.
            if (userVisibleHint && !lazyLoaded) {
                lazyLoad()
                lazyLoaded = true
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initLazy()
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    override fun onResume() {
        super.onResume()
        initLazy()
    }


    /**
     * fragment 可见状态改变时调用,开启懒加载时在首次可见时触发 lazyLoad()
     *
     * @param isVisibleToUser 该fragment 是否可见
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // If the hint arrives before onActivityCreated, lazyLoadReady is still false, so the load
        // waits for onActivityCreated.
        if (isLazyEnabled && isVisibleToUser && lazyLoadReady && !lazyLoaded) {
            lazyLoad()
            lazyLoaded = true
        }
    }

    /**
     * 网络请求 service
     */
    private fun getService(): ClassApi? {
        if (service == null) {
            service = ApiClient.getInstance().create(ClassApi::class.java)
        }
        return service
    }


    /**
     * @return HttpRequestHelper
     * @Note 获取网络请求辅助类
     */
    private fun getHelper(): HttpRequestHelper {
        if (helper == null) {
            // The helper needs a RootActivity host. Any other host throws here, and initLazy
            // absorbs that exception.
            if (currentActivity() is RootActivity<*>) {
                helper = HttpRequestHelper(currentActivity() as RootActivity<*>)
            } else {
                throw java.lang.RuntimeException("宿主请使用RootActivity")
            }
        }
        return helper!!
    }

    protected abstract fun loadData2()

}
