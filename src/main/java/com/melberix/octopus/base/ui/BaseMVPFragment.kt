/*
 * MVP fragment base that ties a presenter to the BaseFragment lifecycle. onCreateView creates and
 * starts the presenter before super builds the helper and service. onActivityCreated then attaches
 * the view and binds the helper and service before super runs loadData2, so loadData2 can rely on
 * a bound presenter. The presenter is started before it is attached or bound.
 */
package com.melberix.octopus.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

abstract class BaseMVPFragment<RB : ViewDataBinding?, out P : Presenter?> : BaseFragment<RB>(),
        BaseView {

    /**
     * Stays null until onCreateView, so presenter reads before that return null.
     */
    private var mPresenter: P? = null


    /**
     * 获取Presenter
     */
    val presenter: P?
        get() = mPresenter

    open fun getOrCreatePresenter(): P? {
        if (mPresenter == null) {
            mPresenter = generatePresenter()
        }
        return mPresenter
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        presenter?.attachView(this)
        presenter?.bind(helper, service)
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // An existing presenter is reused when the view is recreated, so start runs again on each
        // onCreateView.
        mPresenter = getOrCreatePresenter()
        mPresenter?.start()
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }


    override fun onResume() {
        presenter?.onResume()
        super.onResume()
    }


    override fun getContext(): RxAppCompatActivity {
        // The cast throws if the host is missing or is not an RxAppCompatActivity.
        return currentActivity() as RxAppCompatActivity
    }

    override fun runOnUiThread(runner: Runnable) {
        // When no activity is current, the runnable is silently dropped.
        currentActivity()?.runOnUiThread(runner)
    }

    override fun getActivityInstance(): RootActivity<*> = currentActivity() as RootActivity<*>

    /**
     * 创建Presenter, 子类中实行真正的创建过程
     */
    abstract fun generatePresenter(): P


}
