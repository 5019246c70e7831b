/*
 * Holds registered layout, item-type and class triples, and buildClassMap indexes them by item
 * type. findClassByType therefore sees only items registered before that call, and a repeated
 * itemType keeps the last class.
 */
package com.melberix.im.message

import androidx.annotation.LayoutRes

object ItemTypeRegistry {
    private val items = mutableListOf<UIConfigItem>()
    private val classMap = mutableMapOf<Int, Class<*>>()

    data class UIConfigItem(
        @LayoutRes val layoutRes: Int,
        val itemType: Int,
        val clz: Class<*>
    )

    fun register(item: UIConfigItem): ItemTypeRegistry {
        items.add(item)
        return this
    }

    fun buildClassMap() {
        items.forEach { classMap[it.itemType] = it.clz }
    }

    fun findClassByType(itemType: Int): Class<*>? {
        return if (classMap.containsKey(itemType)) classMap[itemType] else null
    }

    fun getItems(): List<UIConfigItem> = items
}
