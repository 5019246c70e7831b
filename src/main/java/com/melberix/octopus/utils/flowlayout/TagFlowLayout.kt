package com.melberix.octopus.utils.flowlayout

import android.content.Context
import android.util.AttributeSet

/**
 * A FlowLayout whose children come from a FlowAdapter; tapping a tag toggles its selection
 * (several may be selected) and reports the selected positions.
 */
class TagFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlowLayout(context, attrs, defStyleAttr) {

    private val selected = LinkedHashSet<Int>()
    private var selectedChangeListener: ((Set<Int>) -> Unit)? = null

    val selectedItems: Set<Int>
        get() = HashSet(selected)

    var adapter: FlowAdapter<*>? = null
        set(value) {
            field = value
            value?.onDataChanged = { rebuild() }
            rebuild()
        }

    fun setOnSelectedChangeListener(listener: (Set<Int>) -> Unit) {
        selectedChangeListener = listener
    }

    private fun rebuild() {
        removeAllViews()
        selected.clear()
        val current = adapter ?: return
        for (i in 0 until current.count) {
            val child = createChild(current, i)
            child.isSelected = false
            child.setOnClickListener {
                if (!selected.remove(i)) selected.add(i)
                it.isSelected = i in selected
                selectedChangeListener?.invoke(selectedItems)
            }
            addView(child)
        }
    }

    private fun <T> createChild(adapter: FlowAdapter<T>, position: Int) =
        adapter.createView(this, position, adapter.getItem(position))
}
