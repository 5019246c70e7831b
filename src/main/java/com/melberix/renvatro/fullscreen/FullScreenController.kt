package com.melberix.renvatro.fullscreen

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import com.melberix.renvatro.R
import com.melberix.renvatro.callback.FullScreenListener
import com.melberix.renvatro.config.VideoConfig

/**
 * 全屏模式管理器
 *
 * 负责视频播放器的全屏/竖屏状态切换，包括：
 * - 屏幕方向的切换
 * - 系统沉浸式 UI 的启用/禁用
 * - 视频 View 在原始容器和全屏容器之间的移动
 *
 * # 使用流程
 *
 * 1. 创建实例：`FullScreenController(activity)`
 * 2. 配置：`controller.setConfig(config)`
 * 3. 设置图标控件：`controller.setFullScreenImageView(imageView)`
 * 4. 设置监听器：`controller.setListener(listener)`
 * 5. 绑定视频 View：`controller.attachView(view)`
 * 6. 切换全屏：`controller.toggleFullScreen(null)` 或 `toggleFullScreen(true/false)`
 *
 * @param context 上下文（必须是 Activity）
 */
class FullScreenController(private val context: Context) {

    /**
     * All three are optional. With no config, landscapeOnly counts as false and the default icons
     * are used.
     */
    private var config: VideoConfig? = null
    private var listener: FullScreenListener? = null
    private var fullScreenImageView: ImageView? = null

    /** 视频播放器的 View 引用，通过 [attachView] 绑定 */
    private var videoView: View? = null

    /** 当前视频 View 的原始容器 */
    private var originalParent: ViewGroup? = null
    /** 进入全屏前的屏幕方向 */
    private var originalOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    /** 视频 View 在原始容器中的位置和布局参数 */
    private var originalIndex: Int = -1
    private var originalLayoutParams: ViewGroup.LayoutParams? = null

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    /**
     * Updated even in landscapeOnly mode, so a later null toggle still flips it.
     */
    private var fullScreen: Boolean = false

    /**
     * 设置全屏按钮图标控件
     *
     * 切换全屏时根据当前全屏状态切换为进入/退出全屏图标
     *
     * @param ivFullScreenImage ImageView 控件引用
     */
    fun setFullScreenImageView(ivFullScreenImage: ImageView) {
        this.fullScreenImageView = ivFullScreenImage
    }

    /**
     * 获取关联的 Activity
     *
     * @return Activity 实例，如果 context 不是 Activity 则返回 null
     */
    private fun getActivity(): Activity? {
        // With a non-Activity context, toggleFullScreen returns at once and changes nothing.
        return if (context is Activity) context else null
    }

    // ---------------------------------------------------------------
    // 沉浸式模式管理
    // ---------------------------------------------------------------

    /**
     * 启用沉浸式全屏模式
     *
     * 隐藏系统导航栏和状态栏。
     * Android 4.1+ 隐藏导航栏，4.4+ 追加 SYSTEM_UI_FLAG_IMMERSIVE_STICKY，
     * 并为窗口设置 FLAG_FULLSCREEN。
     *
     * @param decorView 窗口的 DecorView
     */
    @Suppress("DEPRECATION")
    private fun enableImmersive(decorView: ViewGroup) {
        // Starts from the current flags so other system UI bits are kept; only the navigation and
        // sticky bits are added.
        var flags = decorView.systemUiVisibility
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            flags = flags or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
        flags = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            flags or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            flags
        }
        decorView.systemUiVisibility = flags
        getActivity()?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    /**
     * 禁用沉浸式全屏模式
     *
     * 恢复显示系统导航栏和状态栏
     *
     * @param decorView 窗口的 DecorView
     */
    @Suppress("DEPRECATION")
    private fun disableImmersive(decorView: ViewGroup) {
        // Clears only the bits enableImmersive added and leaves the rest as they were.
        var flags = decorView.systemUiVisibility
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            flags = flags and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()
        }
        flags = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            flags and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv()
        } else {
            flags
        }
        decorView.systemUiVisibility = flags
        getActivity()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    // ---------------------------------------------------------------
    // 公开方法
    // ---------------------------------------------------------------

    /**
     * 绑定视频播放器的 View 引用
     *
     * 以便在全屏切换时能正确地移动 View。
     *
     * @param cmCtrlView 视频播放器的 View 引用
     */
    fun attachView(cmCtrlView: View) {
        this.videoView = cmCtrlView

        // View 的尺寸可能需要 post 后才能获取
        cmCtrlView.post {
            // Read inside post, because width and height are still 0 before the view has been
            // measured.
            viewHeight = cmCtrlView.height
            viewWidth = cmCtrlView.width
        }
    }

    /**
     * 设置配置
     *
     * @param config 视频播放器配置
     */
    fun setConfig(config: VideoConfig) {
        this.config = config
    }

    /**
     * 设置全屏状态监听器
     *
     * @param listener 全屏状态变更监听器
     */
    fun setListener(listener: FullScreenListener) {
        this.listener = listener
    }

    /**
     * 切换全屏模式
     *
     * @param isFullScreen
     * - `true` → 强制进入全屏
     * - `false` → 强制退出全屏
     * - `null` → 跟随当前状态取反（切换）
     *
     * ## 全屏流程（非 landscapeOnly 时）：
     * 1. 记录当前屏幕方向并设置为横屏
     * 2. 记录原始父容器和 View 尺寸
     * 3. 将视频 View 从原始父容器移除
     * 4. 添加到 DecorView 作为最外层全屏
     * 5. 启用沉浸式模式
     *
     * ## 退出全屏流程（非 landscapeOnly 时）：
     * 1. 将视频 View 从 DecorView 移除
     * 2. 恢复到原始父容器
     * 3. 恢复原始屏幕方向
     * 4. 禁用沉浸式模式
     */
    @SuppressLint("WrongConstant")
    fun toggleFullScreen(isFullScreen: Boolean?) {
        val activity = getActivity() ?: return

        val window = activity.window
        val decorView = window?.decorView
        if (decorView is ViewGroup) {
            // null flips the stored state. An explicit true or false is applied even when it
            // equals the current state, but the view is only moved when it is not already in place.
            fullScreen = isFullScreen ?: !fullScreen

            val cfg = config
            val isLandscapeOnly = cfg?.isLandscapeOnly ?: false

            // landscapeOnly 模式下不需要手动操作 View 和方向
            if (!isLandscapeOnly) {
                if (fullScreen && videoView?.parent !== decorView) {
                    // 进入全屏
                    originalOrientation = activity.requestedOrientation
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

                    // Captured on every entry, so on exit the view returns to whichever parent
                    // held it at that moment.
                    originalParent = videoView?.parent as? ViewGroup
                    originalIndex = originalParent?.indexOfChild(videoView) ?: -1
                    originalLayoutParams = videoView?.layoutParams
                    // The previous size is kept when the view reports 0, for example before it has
                    // been laid out.
                    if (videoView?.height != 0) viewHeight = videoView?.height ?: 0
                    if (videoView?.width != 0) viewWidth = videoView?.width ?: 0

                    // The view is removed from its parent first, because addView throws
                    // IllegalStateException for a child that still has a parent.
                    originalParent?.removeView(videoView)
                    decorView.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                    enableImmersive(decorView)
                } else if (!fullScreen && videoView?.parent === decorView) {
                    // 退出全屏
                    decorView.removeView(videoView)
                    // The view is restored at its earlier position with its earlier layout params.
                    // Without saved params it falls back to the saved pixel size, 0 x 0 if no
                    // nonzero size was ever read.
                    val parent = originalParent
                    val params = originalLayoutParams
                    if (parent != null && params != null) {
                        parent.addView(videoView, minOf(originalIndex, parent.childCount), params)
                    } else {
                        originalParent?.addView(videoView, viewWidth, viewHeight)
                    }

                    activity.requestedOrientation = originalOrientation

                    disableImmersive(decorView)
                }
            }

            // 更新全屏按钮图标
            if (fullScreen) {
                // -1 is VideoConfig's unset marker; any other value is used as the drawable id.
                val fullImage = cfg?.fullScreenImageRes ?: -1
                if (fullImage != -1) {
                    fullScreenImageView?.setImageResource(fullImage)
                } else {
                    fullScreenImageView?.setImageResource(R.drawable.jz_shrink)
                }
            } else {
                val exitImage = cfg?.exitScreenImageRes ?: -1
                if (exitImage != -1) {
                    fullScreenImageView?.setImageResource(exitImage)
                } else {
                    fullScreenImageView?.setImageResource(R.drawable.icon_media_fullscreen)
                }
            }

            // 通知监听器
            listener?.onFullScreenChanged(fullScreen)
        }
    }
}
