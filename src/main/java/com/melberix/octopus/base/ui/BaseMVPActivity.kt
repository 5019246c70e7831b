/*
 * MVP activity base that creates its presenter before super.onCreate. In onCreateAfter it attaches
 * this view to the presenter, binds the HTTP helper and API service, and starts it. Resume is
 * forwarded to the presenter before the base class resumes. On destroy the presenter is told first
 * and then cleared, before the base class tears down.
 */
package com.melberix.octopus.base.ui

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

abstract class BaseMVPActivity<B : ViewDataBinding?, P : Presenter?> : BaseActivity<B>(),
    BaseView {

    internal var mPresenter: P? = null

    /**
     * 创建Presenter, 子类中实行真正的创建过程
     */
    abstract fun generatePresenter(): P

    /**
     * 获取Presenter 双重保证
     */
    open val presenter: P?
        get() {
            // Creates the presenter on first access, so both onCreate and any earlier caller get
            // the same instance.
            if (mPresenter == null) {
                mPresenter = generatePresenter()
            }
            return mPresenter
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate, so any base-class step run during onCreate already sees a
        // presenter.
        mPresenter = presenter
        super.onCreate(savedInstanceState)
    }

    override fun onCreateAfter() {
        mPresenter?.attachView(this)
        mPresenter?.bind(httpHelper, apiService)
        mPresenter?.start()
    }

    override fun onDestroy() {
        if (mPresenter != null) {
            mPresenter?.onDestroy()
            // Clearing it means a later read of presenter would build a fresh one rather than
            // reuse the destroyed one.
            mPresenter = null
        }
        super.onDestroy()
    }

    override fun onResume() {
        mPresenter?.onResume()
        super.onResume()
    }

    override fun getActivityInstance(): RootActivity<*> {
        return this
    }

    override fun getContext(): RxAppCompatActivity? {
        return this
    }


}
