/*
 * Shows a two-column grid of extension courses inside a dialog-style activity and sends each tap
 * either to a web page or to a picker with two tool options. initData builds the adapter around an
 * empty courseList before loadCourses fills it, so the list the adapter holds is the same instance
 * that is later cleared and refilled on every refresh. selectedPosition is shared between the
 * click handler and the adapter's convert, which draws the highlighted background for the selected
 * cell. Taps on items with isKitten set open a dialog built from the first two entries of
 * ide_array, and openProduct then picks a product screen from a substring of the tool name.
 */
package com.melberix.octopus.module.home.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.base.ui.helper.loadUrl
import com.melberix.octopus.databinding.LayoutRecyclerviewOnlyBinding
import com.melberix.octopus.model.resp.CourseExtendModel
import com.melberix.octopus.ui.CommonDialogActivity
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.ui.OpenWebViewActivity
import com.melberix.octopus.utils.analytics.ClickEventTracker
import java.util.Locale

class CourseExtendActivity : CommonDialogActivity<LayoutRecyclerviewOnlyBinding>() {
    /**
     * Time of the last accepted grid tap in milliseconds; it starts at zero, so the first tap
     * always passes the one-second check.
     */
    private var lastClickTime: Long = 0L

    /**
     * Backing list shared with the adapter; it is created in initRecyclerView and afterwards only
     * changed in place, so the adapter keeps seeing the current data.
     */
    private var courseList: MutableList<CourseExtendModel>? = null
    private var adapter: RecyclerAdapter? = null

    /**
     * Index of the highlighted cell; -1 means no cell is highlighted, because no adapter position
     * equals it.
     */
    private var selectedPosition = -1

    override fun getTitleString(): String {
        return getString(R.string.str_home_course_extend)
    }

    override fun getDialogContentViewId(): Int {
        return R.layout.layout_recyclerview_only
    }

    /**
     * Order matters: the adapter must exist before loadCourses runs, because its success callback
     * redraws only through the adapter field.
     */
    override fun initData() {
        initRecyclerView()
        loadCourses()
    }

    override fun initDialogContentView(contentView: View?, bundle: Bundle?) {
        contentBinding().run {
            recyclerView.setBackgroundColor(Color.TRANSPARENT);
            recyclerView.setPadding(
                SizeUtils.dp2px(48f),
                SizeUtils.dp2px(24f),
                SizeUtils.dp2px(24f),
                0
            )
        }
    }

    override fun refreshPageData() {
        loadCourses()
    }

    private fun loadCourses() {
        // On success the list contents are replaced with the response data, null data counting as
        // empty, and the whole grid is redrawn; no failure callback is passed, and if httpHelper
        // is null no request is made.
        httpHelper?.request(apiService?.getExtendRocketConfig(), success = {
            courseList?.clear()

            courseList?.addAll(it.data ?: arrayListOf())

            adapter?.notifyDataSetChanged()
        })
    }


    private fun initRecyclerView() {
        courseList = arrayListOf()

        contentBinding().recyclerView.run {
            layoutManager = GridLayoutManager(this@CourseExtendActivity, 2)
            // Inside recyclerView.run, the bare adapter is the RecyclerView's property, so the
            // apply block must also store the instance in the activity's adapter field, which
            // loadCourses uses.
            adapter = RecyclerAdapter(courseList ?: arrayListOf()).apply {
                this@CourseExtendActivity.adapter = this

                setOnItemClickListener { adapter, view, position ->
                    // Ignore clicks that come less than a second after the previous one
                    if (System.currentTimeMillis() - lastClickTime < 1000) {
                        return@setOnItemClickListener
                    }

                    // The time stamp is taken only after the check passes, so rapid taps inside
                    // the window do not extend it.
                    lastClickTime = System.currentTimeMillis()

                    // The old cell is redrawn first so it loses the highlight, then the new one;
                    // convert reads selectedPosition to pick each background.
                    adapter?.notifyItemChanged(selectedPosition)
                    selectedPosition = position
                    adapter?.notifyItemChanged(position)

                    val item = courseList?.get(position)
                    // Kitten items open the picker only when ide_array has at least two entries,
                    // because showToolsDialog reads indexes 0 and 1; otherwise the tap only moves
                    // the highlight.
                    if (item?.isKitten == true) {
                        val array = item.ide_array
                        if (array != null && array.size>=2) {
                            showToolsDialog(array)
                        }
                    } else {
                        // Other items open their jump_url in a web view titled with the item
                        // title, then report element_str to the click tracker.
                        OpenWebViewActivity.open(
                            this@CourseExtendActivity,
                            item?.jump_url ?: "",
                            item?.title ?: ""
                        )

                        ClickEventTracker.trackClick(item?.element_str)
                    }

                }
            }
        }
    }

    /**
     * Builds a dialog with a left card from dataList[0] and a right card from dataList[1]; the
     * caller ensures there are two entries. Each card opens its product, tracks its element_str
     * and dismisses the dialog.
     */
    private fun showToolsDialog(dataList: List<CourseExtendModel>) {
        val dialog = CommonDialogFragment
            .newBuilder()
            .setContentLayoutId(R.layout.layout_creator_tools_dialog)
            .setOnCreatedListener { view, dialog ->
                dataList[0].run {
                    view.findViewById<TextView>(R.id.tv_left_title).text = this.title
                    view.findViewById<TextView>(R.id.tv_left_desc).text = this.describe

                    view.findViewById<View>(R.id.ll_left)
                        .setThrottledClickListener {
                            openProduct(this@CourseExtendActivity, this.ide_type_str, this.jump_url)
                            ClickEventTracker.trackClick(this.element_str)
                            dialog.dismiss()
                        }
                }

                dataList[1].run {
                    view.findViewById<TextView>(R.id.tv_right_title).text = this.title
                    view.findViewById<TextView>(R.id.tv_right_desc).text = this.describe

                    view.findViewById<View>(R.id.ll_right)
                        .setThrottledClickListener {
                            openProduct(this@CourseExtendActivity, this.ide_type_str, this.jump_url)
                            ClickEventTracker.trackClick(this.element_str)
                            dialog.dismiss()
                        }
                }
            }.build()

        dialog.show(supportFragmentManager, "showCreateToolsDialog")
    }

    /**
     * Chooses the screen by a case-insensitive substring of toolName: a name containing kitten
     * goes to KittenProductActivity, otherwise one containing wood goes to PythonProductActivity,
     * and any other name does nothing. A name containing both goes to the kitten screen because
     * that check comes first.
     */
    private fun openProduct(activity: CourseExtendActivity, toolName: String, jumpUrl: String) {
        if (toolName.lowercase(Locale.getDefault()).contains("kitten")) {
            KittenProductActivity.start(activity, jumpUrl)
        } else if (toolName.lowercase(Locale.getDefault()).contains("wood")) {
            PythonProductActivity.launch(activity, jumpUrl)
        }
    }

    /**
     * Declared inner so that convert can read the activity's selectedPosition.
     */
    inner class RecyclerAdapter(datas: MutableList<CourseExtendModel>) :
        BaseQuickAdapter<CourseExtendModel, BaseViewHolder>(
            R.layout.item_recyclerview_course_extend,
            datas
        ) {
        override fun convert(holder: BaseViewHolder, item: CourseExtendModel) {
            holder?.getView<ImageView>(R.id.iv_cover)?.run {
                this.loadUrl(item.icon_url)
            }

            holder?.setText(R.id.tv_title, item.title)
            holder?.setText(R.id.tv_desc, item.describe)

            val parent = this@CourseExtendActivity

            parent.apply {
                // Only the cell whose adapterPosition equals selectedPosition gets the select
                // background; every other cell is reset explicitly because view holders are
                // reused.
                if (this.selectedPosition == holder?.adapterPosition) {
                    holder?.setBackgroundResource(
                        R.id.item_root,
                        R.drawable.shape_bg_white_10_select
                    )
                } else {
                    holder?.setBackgroundResource(
                        R.id.item_root,
                        R.drawable.shape_bg_white_10
                    )
                }
            }
        }
    }
}
