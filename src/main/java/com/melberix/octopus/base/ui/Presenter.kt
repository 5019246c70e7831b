package com.melberix.octopus.base.ui

/**
 * Adds view binding to UiPresenter's lifecycle calls.
 */
interface Presenter: UiPresenter {
  /**
   * 绑定View层
   * @param view 对应的View
   */
  fun attachView(view: BaseView)
}
