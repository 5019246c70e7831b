/*
 * Adapts a read-only list to a RecyclerView by letting subclasses choose a layout per view type
 * and fill each row. onCreateViewHolder asks getLayoutId for the layout and inflates it through
 * VH.create. onBindViewHolder then passes the item at that position to bindItem. VH caches the
 * child views it finds by id, so rows that are bound again skip the lookup.
 */
package com.melberix.octopus.utils

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.melberix.octopus.base.ui.helper.loadUrl

abstract class CommonAdapter<T>(private val data: List<T>) : RecyclerView.Adapter<CommonAdapter.VH>() {
    /**
     * Fixed codes 1 and 2 that subclasses can use as view types; getFirstType and getSecondType
     * return them.
     */
    @JvmField protected val firstType = 1;
    @JvmField protected val secondType = 2;

    abstract fun bindItem(holder: VH?, item: T, position: Int)

    @LayoutRes
    abstract fun getLayoutId(viewType: Int): Int

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Positions come from getItemCount, which is data.size, so the index stays within the
        // list.
        val item = data[position]
        bindItem(holder, item, position)
    }

    public fun getFirstType():Int {
        return  firstType;
    }

    public fun getSecondType():Int {
        return  secondType;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH.create(parent, getLayoutId(viewType))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class VH private constructor(private val convertView: View) : RecyclerView.ViewHolder(convertView) {
        // Caches views already looked up by id
        private val views = SparseArray<View>()

        @Suppress("UNCHECKED_CAST")
        fun <T : View> getView(@IdRes id: Int): T? {
            // A stored null reads the same as a missing entry, so an id with no view is searched
            // again on every call.
            var v = views.get(id)
            if (v == null) {
                v = convertView.findViewById<View>(id)
                views.put(id, v)
            }
            // Unchecked cast: a wrong type argument fails only where the result is used as that
            // type.
            return v as T?
        }

        fun setText(@IdRes res: Int, text: String?) {
            // Throws if the row's layout has no view with this id.
            val tv = getView<TextView>(res)!!
            tv.text = text
        }

        fun setImage(@IdRes res: Int, url: String?) {
            val iv = getView<ImageView>(res)!!
            // A null url throws here instead of clearing the image.
            iv.loadUrl(url!!)
        }

        companion object ViewHolderFactory {
            fun create(parent: ViewGroup, @LayoutRes layoutId: Int): VH {
                // The parent is passed so layout params resolve, but the RecyclerView attaches the
                // row itself.
                val v = LayoutInflater.from(parent.context).inflate(layoutId, parent, // attachToRoot
                        false)
                return VH(v)
            }
        }
    }
}
