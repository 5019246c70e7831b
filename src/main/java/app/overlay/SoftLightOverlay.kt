/*
 * Covers each resumed screen with a full-size colored view while the saved soft-light setting is
 * on. init registers activity lifecycle callbacks and builds two FrameLayout overlays. On every
 * resume, the flag from isSoftLight goes to applySoftLight, which either attaches one overlay to
 * that activity's decor view or removes both. The flag is saved in KeyValueStore, and nothing
 * takes effect until init has run.
 */
package app.overlay

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import app.storage.KeyValueStore

/**
 * 护眼模式管理
 */
object SoftLightOverlay {

    private const val KEY_SOFT_LIGHT = "KEY_SOFT_LIGHT"

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityDestroyed(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityStopped(activity: Activity) {

        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        }

        // Only resume is used, so each screen that comes to the front re-applies the saved
        // setting.
        override fun onActivityResumed(activity: Activity) {
            applySoftLight(activity, isSoftLight())
        }
    }

    /**
     * Moves the picked overlay into this activity's decor view at full size. It is first pulled
     * from any earlier parent, because a view can have only one parent. Its tag then records the
     * activity it covers, which pickOverlay checks.
     */
    private fun attachOverlay(activity: Activity) {
        with(activity.window.decorView as ViewGroup) {
            val overlayView = pickOverlay()
            if (overlayView != null) {
                val layoutParams = WindowManager.LayoutParams()
                layoutParams.flags =
                    (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
                if (overlayView.parent != null && overlayView.parent is ViewGroup) {
                    (overlayView.parent as ViewGroup).apply { removeView(overlayView) }
                }
                if (overlayView.parent == null) {
                    addView(overlayView, layoutParams)
                    overlayView.tag = activity
                }
            }
        }
    }

    /**
     * The two overlays alternate, so the screen being left keeps its overlay while the next screen
     * gets the other one.
     */
    private var overlayA: FrameLayout? = null

    private var overlayB: FrameLayout? = null

    private var currentOverlay: FrameLayout? = null

    /**
     * 轮流选取两个遮罩之一
     */
    private fun pickOverlay(): FrameLayout? {
        if (appContext == null) {
            return null
        }
        // A null tag marks the free overlay. Screen 1 takes A. Screen 2 finds A tagged, clears A's
        // tag and takes B. Screen 3 finds A free, clears B's tag and takes A, which attachOverlay
        // then moves off screen 1. Before init this returns null.
        return if (overlayA?.tag == null) {
            overlayB?.tag = null
            overlayA
        } else {
            overlayA?.tag = null
            overlayB
        }.apply { currentOverlay = this }
    }

    private fun overlayColor() = Color.argb(0x19, 0xDE, 0xAD, 0x27)

    private var appContext: Context? = null

    /**
     * Takes both overlays off whatever screens hold them and clears their tags, so the next pick
     * starts with A. Does nothing before init.
     */
    private fun detachOverlays() {
        if (appContext == null) {
            return
        }
        overlayA?.apply {
            if (parent != null && parent is ViewGroup) {
                (parent as ViewGroup).removeView(this)
            }
            tag = null
        }
        overlayB?.apply {
            if (parent != null && parent is ViewGroup) {
                (parent as ViewGroup).removeView(this)
            }
            tag = null
        }
    }


    /**
     * Only the first call has any effect, and the cast requires the application context to be an
     * Application.
     */
    fun init(context: Context) {
        if (appContext != null) {
            return
        }
        appContext = context.applicationContext
        (appContext as Application).registerActivityLifecycleCallbacks(lifecycleCallbacks)
        overlayA = FrameLayout(appContext!!).apply { setBackgroundColor(overlayColor()) }
        overlayB = FrameLayout(appContext!!).apply { setBackgroundColor(overlayColor()) }
    }


    /**
     * 是否开启护眼模式
     */
    fun isSoftLight(): Boolean {
        if (appContext == null) {
            return false
        }
        return KeyValueStore.getOrDefault(KEY_SOFT_LIGHT, false)
    }

    /**
     * 启用或禁用护眼模式
     */
    fun applySoftLight(activity: Activity, enabled: Boolean) {
        if (enabled) {
            attachOverlay(activity)
        } else {
            detachOverlays()
        }
        KeyValueStore.put(KEY_SOFT_LIGHT, enabled)
    }

}
