/*
 * Shows a horizontal ViewPager2 of media items with previous/next arrows, a "current/total" text
 * and a row of dot indicators. setDatas refills the one shared datas list that backs the adapter,
 * rebuilds the dots and resets to the first page. After that, the page-change callback restyles
 * the dots, updates the text and arrows, reports the page to previewListener and records
 * currentPosition. Taps on a page go to itemClickListener. Both listeners receive src for type 0
 * and videoUrl for any other type.
 */
package com.melberix.octopus.module.afterclass.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.im.helper.MediaCache
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.setClickListener
import com.melberix.octopus.base.ui.helper.loadUrl
import com.melberix.octopus.model.viewmodel.AfterClassCustomViewModel

class AfterClassCustomVp @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var viewPager: ViewPager2? = null
    private var ivPre: ImageView? = null
    private var ivNext: ImageView? = null
    private var tvIndicator: TextView? = null
    private var tvType: TextView? = null
    private var llIndicator: LinearLayoutCompat? = null

    /**
     * Dots in the same order as datas, so a page position indexes its dot. Stays null until the
     * first non-empty setDatas, and stays empty when there is only one item.
     */
    private var indicatorViews: MutableList<View>? = null

    /**
     * Last selected page. The callback uses it to find the dot to shrink back, and setDatas resets
     * it to 0.
     */
    private var currentPosition = 0

    private var itemClickListener: ItemClickListener? = null
    private var previewListener: PreviewListener? = null
    /**
     * The selected dot is twice as wide as a normal one (12dp vs 6dp). dotMargin also serves as
     * the dot height.
     */
    private val normalDotWidth = SizeUtils.dp2px(6.0f)
    private val selectedDotWidth = SizeUtils.dp2px(12.0f)
    private val dotMargin = SizeUtils.dp2px(2.0f)

    /**
     * The same list instance is handed to the adapter, so setDatas changes it in place and the
     * adapter sees the new items after a notify, without being given a new list.
     */
    private var datas: MutableList<AfterClassCustomViewModel>? = null
    private var adapter: RecyclerAdapter? = null

    /**
     * initView must run first because initListener registers on viewPager and the arrows that it
     * looks up.
     */
    init {
        inflate(context, R.layout.layout_custom_after_class_vp, this)
        initView()
        initListener()
        initAdapter()
    }

    private fun initView() {
        viewPager = findViewById(R.id.vp2)
        ivPre = findViewById(R.id.iv_pre)
        ivNext = findViewById(R.id.iv_next)
        tvIndicator = findViewById(R.id.tv_text_indicator)
        tvType = findViewById(R.id.tv_text_type)
        llIndicator = findViewById(R.id.ll_indicator)
        viewPager?.isNestedScrollingEnabled = false
    }

    private fun initAdapter() {
        datas = mutableListOf()
        adapter = RecyclerAdapter(datas ?: mutableListOf()).apply {
            // A type of exactly 0 sends src. Any other value, including a null type or a missing
            // item, sends videoUrl, with "" when that is null.
            setOnItemClickListener { adapter, view, position ->
                if (datas?.get(position)?.type != 0) {
                    itemClickListener?.onItemClicked(
                        position,
                        datas?.get(position)?.videoUrl ?: "",
                        datas?.get(position)?.type,
                        this@AfterClassCustomVp
                    )
                } else {
                    itemClickListener?.onItemClicked(
                        position,
                        datas?.get(position)?.src ?: "",
                        datas?.get(position)?.type,
                        this@AfterClassCustomVp
                    )
                }
            }
        }
        findViewById<ViewPager2>(R.id.vp2).adapter = adapter
    }

    private fun initListener() {
        // Example: moving from page 0 to page 2 of 4 resets dot 0 to the normal width, widens dot
        // 2, sets the text to "3/4", and shows both arrows because 2 > 0 and 2 < 3.
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                try {
                    // 改变指示灯状态
                    val preView = indicatorViews?.getOrNull(currentPosition)
                    preView?.setBackgroundResource(R.drawable.shape_bg_4dffffff_2)
                    val preParams = preView?.layoutParams
                    preParams?.width = normalDotWidth
                    preView?.layoutParams = preParams
                    val curView = indicatorViews?.getOrNull(position)
                    curView?.setBackgroundResource(R.drawable.shape_bg_white_2)
                    val curParams = curView?.layoutParams
                    curParams?.width = selectedDotWidth
                    curView?.layoutParams = curParams

                    tvIndicator?.text = "${position + 1}/${datas?.size}"
                    if (position > 0) {
                        ivPre?.visibility = View.VISIBLE
                    } else {
                        ivPre?.visibility = View.GONE
                    }

                    // The last page index is size - 1, so the next arrow hides only there.
                    if (position < (datas?.size ?: 0) - 1) {
                        ivNext?.visibility = View.VISIBLE
                    } else {
                        ivNext?.visibility = View.GONE
                    }

                    // Chooses the URL the same way as the item click handler: src for type 0,
                    // videoUrl otherwise.
                    if (previewListener != null) {
                        if (datas?.get(position)?.type != 0) {
                            previewListener?.onPreview(
                                position,
                                datas?.get(position)?.videoUrl ?: "",
                                datas?.get(position)?.type,
                                this@AfterClassCustomVp,
                            )
                        } else {
                            previewListener?.onPreview(
                                position,
                                datas?.get(position)?.src ?: "",
                                datas?.get(position)?.type,
                                this@AfterClassCustomVp,
                            )
                        }
                    }
                    // Set only after the work above. If anything throws, the catch swallows it and
                    // the previous value stays.
                    currentPosition = position
                } catch (e: Throwable) {
                    // 忽略异常
                }
            }
        })
        // The arrows are hidden at the first and last page, so a click moves just one step within
        // range.
        ivPre?.setClickListener {
            viewPager?.setCurrentItem((viewPager?.currentItem ?: 0) - 1, true)
        }
        ivNext?.setClickListener {
            viewPager?.setCurrentItem((viewPager?.currentItem ?: 0) + 1, true)
        }
    }

    fun setPreviewListener(previewListener: PreviewListener) {
        this.previewListener = previewListener
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    /**
     * Copies the items into the shared list rather than keeping the caller's list.
     */
    fun setDatas(datas: List<AfterClassCustomViewModel>) {
        this.datas?.clear()
        this.datas?.addAll(datas)

        currentPosition = 0
        // With an empty list only the adapter is refreshed. The text, dots and arrows keep
        // whatever state they had before.
        if (this.datas?.isEmpty() == true) {
            adapter?.notifyDataSetChanged()
            return
        }

        // 指示灯
        tvIndicator?.text = ("1/${this.datas?.size}")
        llIndicator?.removeAllViews()
        if (indicatorViews == null) {
            indicatorViews = mutableListOf()
        } else {
            indicatorViews?.clear()
        }

        ivPre?.visibility = View.GONE
        ivNext?.visibility = View.GONE
        // With zero or one item, both arrows and the dot row stay hidden and indicatorViews stays
        // empty.
        if ((this.datas?.size ?: 0) <= 1) {
            llIndicator?.visibility = View.GONE
        } else {
            for (index in 0 until (this.datas?.size ?: 0)) {
                val dot = View(context)
                val params: LinearLayoutCompat.LayoutParams
                if (index == 0) {
                    dot.setBackgroundResource(R.drawable.shape_bg_white_2)
                    // Dot 0 starts wide and white to match page 0. Every dot is dotMargin (2dp)
                    // high.
                    params = LinearLayoutCompat.LayoutParams(selectedDotWidth, dotMargin)
                } else {
                    dot.setBackgroundResource(R.drawable.shape_bg_4dffffff_2)
                    params = LinearLayoutCompat.LayoutParams(normalDotWidth, dotMargin)
                }
                // Only a left margin is set, so dots sit 2dp apart with a 2dp gap before the first
                // one.
                params.setMargins(dotMargin, 0, 0, 0)
                dot.layoutParams = params
                indicatorViews?.add(dot)
                llIndicator?.addView(dot)
            }
            llIndicator?.visibility = View.VISIBLE
            // Only next is shown, since page 0 has no previous page.
            ivNext?.visibility = View.VISIBLE
        }
        // Runs before notifyDataSetChanged, while currentPosition is already 0, so a callback that
        // fires here restyles dot 0.
        viewPager?.setCurrentItem(0)
        adapter?.notifyDataSetChanged()
    }

    interface ItemClickListener {
        fun onItemClicked(position: Int, url: String, type: Int?, view: View)
    }

    interface PreviewListener {
        fun onPreview(position: Int, url: String, type: Int?, view: View)
    }

    /**
     * Declared inner so that convert can read the outer view's context for string resources.
     */
    inner class RecyclerAdapter(datas: MutableList<AfterClassCustomViewModel>) :
        BaseQuickAdapter<AfterClassCustomViewModel, BaseViewHolder>(
            R.layout.item_vp_after_class, datas
        ) {
        override fun convert(helper: BaseViewHolder, item: AfterClassCustomViewModel) {
            // Any type other than 0, including null, is drawn as a video, with the cover and play
            // flag shown.
            if (item.type != 0) {
                helper?.getView<View>(R.id.view_cover)?.visibility = View.VISIBLE
                helper?.getView<View>(R.id.iv_play_flag)?.visibility = View.VISIBLE
                helper?.setText(
                    R.id.tv_text_type,
                    context.getString(R.string.str_after_class_indicator_video)
                )
            } else {
                helper?.getView<View>(R.id.view_cover)?.visibility = View.GONE
                helper?.getView<View>(R.id.iv_play_flag)?.visibility = View.GONE
                // A GIF is detected from src through MediaCache.isGif. A null src is checked as
                // "".
                val indicatorText = if (MediaCache.isGif(item.src ?: "")) {
                    context.getString(R.string.str_after_class_indicator_gif)
                } else {
                    context.getString(R.string.str_after_class_indicator_pic)
                }
                helper?.setText(R.id.tv_text_type, indicatorText)
            }
            // The background image is always loaded from src, for video items as well, never from
            // videoUrl.
            helper?.getView<ImageView>(R.id.iv_bg)?.loadUrl(item.src ?: "", 1)
        }
    }
}
