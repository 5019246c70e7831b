package com.melberix.octopus.ui

import android.view.View
import androidx.annotation.StyleRes

/**
 *  @description  : 弹窗配置参数
 */
class DialogConfig {

    /**
     * 显示风格
     */
    @StyleRes
    var style: Int = 0

    /**
     * 弹窗是否可被取消
     */
    var cancelable: Boolean = false

    /**
     * 锚点View
     */
    var anchorView: View? = null

    /**
     * 是否全屏
     */
    var fullScreen: Boolean = false

    /**
     * 是否可被关闭
     */
    var dismissable: Boolean = true

    /**
     * 按钮点击回调
     */
    var clickListener: ((view: View) -> Unit)? = null

    /**
     * 按钮点击回调，附带弹窗实例
     */
    var positiveListener: ((view: View, dialog: CommonDialogFragment) -> Unit)? = null

    /**
     * 取消按钮点击回调
     */
    var cancelListener: ((view: View) -> Unit)? = null

    /**
     * 弹窗关闭回调
     */
    var dismissListener: (() -> Unit)? = null
}
