package com.melberix.renvatro.config

/**
 * 视频播放器配置类
 *
 * 通过链式调用配置播放器的各种属性：
 * ```
 * VideoConfig.create()
 *     .setHideControls(false)
 *     .setRotateEnabled(true)
 *     .setFullScreenImageRes(fullScreenResId)
 *     .setExitScreenImageRes(exitScreenResId)
 *     .setUserId("user_123")
 * ```
 */
class VideoConfig private constructor() {

    private var hideControlsFlag: Boolean = false
    private var rotateEnabledFlag: Boolean = false
    private var landscapeOnlyFlag: Boolean = false
    /**
     * -1 marks "not set"; FullScreenController then falls back to its built-in icons instead of
     * calling setImageResource with this value.
     */
    private var exitImageRes: Int = -1
    private var fullImageRes: Int = -1
    /**
     * Stays empty until setUserId is called; no check is made on the value.
     */
    private var userIdValue: String = ""

    /** 是否隐藏播放器控制组件 */
    val isHideControls: Boolean get() = hideControlsFlag

    /** 是否允许屏幕旋转 */
    val isRotateEnabled: Boolean get() = rotateEnabledFlag

    /** 是否只允许全屏模式 */
    val isLandscapeOnly: Boolean get() = landscapeOnlyFlag

    /** 退出全屏按钮图片资源 */
    val exitScreenImageRes: Int get() = exitImageRes

    /** 进入全屏按钮图片资源 */
    val fullScreenImageRes: Int get() = fullImageRes

    /** 用户 ID */
    val userId: String get() = userIdValue

    /**
     * The constructor is private, so instances come only from create(), and each call gives a new
     * config.
     */
    companion object {
        /**
         * 创建 [VideoConfig] 实例
         */
        fun create(): VideoConfig = VideoConfig()
    }

    /**
     * 设置是否隐藏播放器控制组件
     *
     * @param hide true 隐藏控制组件，false 显示
     * @return 当前配置实例，支持链式调用
     */
    fun setHideControls(hide: Boolean): VideoConfig {
        // Setters change this instance and return it. A controller holding the config reads it on
        // each toggle, so later changes take effect there.
        hideControlsFlag = hide
        return this
    }

    /**
     * 设置是否允许屏幕旋转
     *
     * @param enabled true 允许旋转，false 禁止
     * @return 当前配置实例，支持链式调用
     */
    fun setRotateEnabled(enabled: Boolean): VideoConfig {
        rotateEnabledFlag = enabled
        return this
    }

    /**
     * 设置是否只允许全屏模式
     *
     * @param isAlwaysFullScreen true 始终全屏
     * @return 当前配置实例，支持链式调用
     */
    fun setLandscapeOnly(isAlwaysFullScreen: Boolean): VideoConfig {
        // When true, FullScreenController leaves orientation, view parent and system UI alone, and
        // only swaps the icon and notifies the listener.
        landscapeOnlyFlag = isAlwaysFullScreen
        return this
    }

    /**
     * 设置进入全屏时显示的按钮图片资源
     *
     * @param resId drawable 资源 ID
     * @return 当前配置实例，支持链式调用
     */
    fun setFullScreenImageRes(resId: Int): VideoConfig {
        fullImageRes = resId
        return this
    }

    /**
     * 设置退出全屏时显示的按钮图片资源
     *
     * @param resId drawable 资源 ID
     * @return 当前配置实例，支持链式调用
     */
    fun setExitScreenImageRes(resId: Int): VideoConfig {
        exitImageRes = resId
        return this
    }

    /**
     * 设置当前用户 ID
     *
     * @param userId 用户唯一标识
     * @return 当前配置实例，支持链式调用
     */
    fun setUserId(userId: String): VideoConfig {
        userIdValue = userId
        return this
    }
}
