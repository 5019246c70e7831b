/*
 * Renders one bottom-navigation item. It is a LinearLayout that inflates an icon-and-title layout
 * into itself and reads the TabView styled attributes once, at construction. It then switches the
 * icon resource and title color between the selected and unselected values. The attributes are
 * read after inflation because readAttributes looks up the icon and title children, and callers
 * change state afterwards only through updateSelectedState.
 */
package com.melberix.widget.bottom_navigator

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import base.ui.widget.Ids
import base.ui.widget.Layouts
import base.ui.widget.Styleables

class CuteBottomNavigatorView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) :
    LinearLayout(context, attributeSet, defStyle) {


    /**
     * Initial flag from TabView_selected; it is applied once at construction, and
     * updateSelectedState does not write it back.
     */
    private var selected: Boolean = false
    private var iconView: ImageView? = null
    private var title: String = ""
    private var titleView: TextView? = null
    /**
     * Drawable resource ids; 0 when the attribute is absent.
     */
    private var selectedIconRes: Int = 0
    private var unselectedIconRes: Int = 0
    private var selectedColor: Int = 0
    private var unselectedColor: Int = 0
    private var textSize: Float = 0f

    init {
        // Inflation must come first, since readAttributes finds Ids.icon and Ids.title among the
        // children it adds; if either is missing, the null-safe calls skip it silently.
        inflate(context, Layouts.bottomNavigatorItem, this)
        readAttributes(attributeSet, defStyle)
        gravity = Gravity.CENTER
    }

    private fun readAttributes(
        attributeSet: AttributeSet?,
        defStyle: Int
    ) {
        iconView = findViewById(Ids.icon)
        titleView = findViewById(Ids.title)
        val typedArray =
            context.obtainStyledAttributes(attributeSet, Styleables.TabView, defStyle, 0)
        selected = typedArray.getBoolean(Styleables.TabView_selected, false)
        title = typedArray.getString(Styleables.TabView_title) ?: ""
        selectedIconRes = typedArray.getResourceId(Styleables.TabView_selectedIcon, 0)
        unselectedIconRes = typedArray.getResourceId(Styleables.TabView_unselectedIcon, 0)
        selectedColor = typedArray.getColor(Styleables.TabView_selectedColor, 0)
        unselectedColor = typedArray.getColor(Styleables.TabView_unselectedColor, 0)
        textSize = typedArray.getDimension(Styleables.TabView_textSize, 10f)
        // Every value is already copied into fields, so nothing may read the typed array after
        // this.
        typedArray.recycle()
        titleView?.text = title
        iconView?.setImageResource(unselectedIconRes)
        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)

        // Applies the styled initial state; when selected is true this replaces the unselected
        // icon set just above.
        updateSelectedState(selected)

    }



    /**
     * Stores nothing, so the view keeps no record of which state was last applied.
     */
    fun updateSelectedState(selected: Boolean) {
        if (selected) {
            iconView?.setImageResource(selectedIconRes)
            titleView?.setTextColor(selectedColor)
        } else {
            iconView?.setImageResource(unselectedIconRes)
            titleView?.setTextColor(unselectedColor)
        }
    }

}
