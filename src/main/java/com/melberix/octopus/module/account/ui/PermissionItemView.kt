/*
 * Draws one permission row: inflates its own layout into this ConstraintLayout, fills number, name
 * and description from XML attributes, and tracks a done state. setDone and setEnabled both call
 * updateGoSettingsVisibility, so the go-settings label shows only when the row is enabled and not
 * done, whatever order the fragment calls them in.
 */
package com.melberix.octopus.module.account.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.octopus.R

/**
 * 权限列表 - 列表项
 */
class PermissionItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        private val TAG = PermissionItemView::class.java.simpleName
    }

    private val numberView: TextView
    private val nameView: TextView
    private val descView: TextView
    private val goSettingsView: TextView
    /**
     * Starts false, so a new row shows its label as soon as it is enabled.
     */
    private var isDone: Boolean = false

    init {
        // Attached to this view, so the layout's children become this row's children.
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_permission_item, this, true)
        numberView = rootView.findViewById(R.id.permission_item_no)
        nameView = rootView.findViewById(R.id.permission_item_name)
        descView = rootView.findViewById(R.id.permission_item_desc)
        goSettingsView = rootView.findViewById(R.id.permission_item_go_settings)

        // 初始化TextView
        val array = context.obtainStyledAttributes(attrs, R.styleable.PermissionItemView)
        // Attributes are read by index into the styleable array; an unset attribute gives null
        // text.
        val no = array.getText(1)
        val name = array.getText(2)
        val desc = array.getText(0)
        numberView.text = no
        nameView.text = name
        descView.text = desc
        // Recycled once all values are read, since the typed array must not be used after
        // recycling.
        array.recycle()
    }

    fun setDone(done: Boolean) {
        if (done) {
            this.setBackgroundResource(R.drawable.list_btn_done)
        } else {
            this.setBackgroundResource(R.drawable.list_btn_nor)
        }
        isDone = done

        updateGoSettingsVisibility()
    }

    private fun updateGoSettingsVisibility() {
        val visibility = if (isEnabled && !isDone) View.VISIBLE else View.GONE
        goSettingsView.visibility = visibility
    }

    override fun setEnabled(enabled: Boolean) {
        // Super runs first so isEnabled already holds the new value when visibility is recomputed.
        super.setEnabled(enabled)
        updateGoSettingsVisibility()
    }
}
