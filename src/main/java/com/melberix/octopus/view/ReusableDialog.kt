/*
 * Full-screen, non-cancelable dialog made through its Builder, which gathers context, content
 * view, theme and window animation before build hands it to the private constructor. The init
 * block installs the content view, sizes the window to the host activity's decor view and sets
 * immersive flags. getView finds child views by id and caches them in a SparseArray that each
 * setContentView clears, so lookups never return views from replaced content.
 */
package com.melberix.octopus.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes

/**
 * A themeId of -1 means unset and becomes 0, so Dialog uses its default theme.
 */
class ReusableDialog private constructor(builder: Builder) : Dialog(
    builder.mContext, if (builder.themeId == -1) 0 else builder.themeId
) {
    private val mViews: SparseArray<View>
    private var mContentView: View? = null

    private val mContext: Context

    fun getContentView(): View? {
        return mContentView
    }

    /**
     * The first lookup of an id searches the content view and stores the result; later calls
     * return the cached view, cast unchecked to the caller's type.
     */
    fun <T : View> getView(@IdRes viewId: Int): T {
        var view = mViews[viewId]
        if (view == null) {
            view = mContentView!!.findViewById(viewId)
            mViews.put(viewId, view)
        }
        return view as T
    }

    override fun setContentView(contentView: View) {
        mContentView = contentView
        super.setContentView(contentView)
        mViews.clear()
    }

    /**
     * 填充文本
     * @param viewId
     * @param textId
     */
    fun setText(@IdRes viewId: Int, @StringRes textId: Int) {
        val text: String = mContext.resources.getString(textId)
        setText(viewId, text)
    }

    fun setText(@IdRes viewId: Int, text: String) {
        val tv = getView<TextView>(viewId)
        tv.text = text
    }

    /**
     * 在内部设置填充view
     * @param layoutResID
     */
    override fun setContentView(@LayoutRes layoutResID: Int) {
        val view = View.inflate(mContext, layoutResID, null)
        mContentView = view
        super.setContentView(view)
        mViews.clear()
    }

    class Builder(val mContext: Context) {
        var mContentView: View? = null
        @StyleRes
        var themeId: Int = -1
        @StyleRes
        var animResId: Int = -1

        fun build(): ReusableDialog {
            return ReusableDialog(this)
        }

        fun setAnim(@StyleRes animResId: Int): Builder {
            this.animResId = animResId
            return this
        }

        /**
         * Does nothing if a view is already set, so an explicit view wins over a later layout id.
         */
        fun setContentView(@LayoutRes layoutResID: Int): Builder {
            if (mContentView != null) {
                return this
            }
            val view: View = View.inflate(mContext, layoutResID, null)
            return setContentView(view)
        }

        fun setContentView(contentView: View): Builder {
            mContentView = contentView
            return this
        }

        fun setTheme(@StyleRes themeId: Int): Builder {
            this.themeId = themeId
            return this
        }
    }

    init {
        mViews = SparseArray<View>()
        this.mContext = builder.mContext
        mContentView = builder.mContentView
        // A content view must be set on the Builder first, otherwise this !! throws.
        setContentView(mContentView!!)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val window = window
        val lp = window!!.attributes
        // The context must be an Activity or this cast fails; width and height copy its decor
        // view's current size, which is 0 until that view has been laid out.
        val decorView = (mContext as Activity).window.decorView
        lp.width = decorView.width
        lp.height = decorView.height
        lp.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
        window.attributes = lp
        window.decorView.setBackgroundColor(Color.TRANSPARENT)
        window.decorView.setPadding(0, 0, 0, 0)

        // An animResId of -1 means unset and leaves the window's default animations in place.
        if (builder.animResId != -1) {
            window.setWindowAnimations(builder.animResId)
        }

    }
}
