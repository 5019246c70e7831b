package com.melberix.octopus.utils.flowlayout

import android.view.View

/**
 * Supplies the tag views of a TagFlowLayout, one per item; notifyDataChanged rebuilds them and
 * clears the selection.
 */
abstract class FlowAdapter<T>(items: Array<out T?>?) {
    private val data: List<T?> = items?.toList() ?: emptyList()
    internal var onDataChanged: (() -> Unit)? = null

    val count: Int get() = data.size

    fun getItem(position: Int): T? = data[position]

    abstract fun createView(parent: FlowLayout?, position: Int, t: T?): View

    fun notifyDataChanged() {
        onDataChanged?.invoke()
    }
}
