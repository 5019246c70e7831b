/*
 * Shows one image whose source string arrives as a fragment argument, and sizes it to fill the
 * fragment's width. newInstance stores the string under "cover"; loadData2 reads it back, wires
 * the retry text and tap handlers, then starts loadImage. loadImage decodes the image once through
 * a custom target only to learn its size, sizes the chosen view with fitBitmap and
 * applyImageLayout, then loads the same source a second time straight into that view. Taps on
 * either image view go to the listener set through setOnImageClickListener.
 */
package com.melberix.octopus.module.classroom.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.melberix.im.helper.MediaCache
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.databinding.FragmentClassRoomImageBinding

class ClassRoomImageFragment : BaseFragment<FragmentClassRoomImageBinding>() {

    companion object {
        /**
         * Storing the cover in the arguments bundle lets it survive fragment recreation, unlike a
         * constructor parameter.
         */
        fun newInstance(cover: String): ClassRoomImageFragment {
            val fragment = ClassRoomImageFragment()
            val bundle = Bundle()
            bundle.putString("cover", cover)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_class_room_image

    override fun onBindView(contentView: View, savedInstanceState: Bundle?) {
        showContentView()
    }

    override fun loadData2() {
        val cover = arguments?.getString("cover")
        // A tap on the failure text reruns the whole load with the same cover; a missing argument
        // becomes an empty string.
        mBinding().tvLoadFail.setOnClickListener {
            loadImage(cover ?: "")
        }
        loadImage(cover ?: "")
        mBinding().ivPic.setOnClickListener {
            listener?.onClick(it)
        }
        // The zoomable view reports taps through its own view-tap callback instead of a click
        // listener; the tap coordinates are ignored.
        mBinding().ivPicScale.setOnViewTapListener { view, _, _ ->
            listener?.onClick(view)
        }
    }

    /**
     * Stays null until set, so taps before then do nothing.
     */
    private var listener: OnImageClickListener? = null
    public fun setOnImageClickListener(listener: OnImageClickListener) {
        this.listener = listener
    }

    private fun loadImage(cover: String) {
        mBinding().tvLoadFail.setVisibility(View.GONE)
        mBinding().ivLoading.setVisibility(View.VISIBLE)
        Glide.with(this).load(R.mipmap.loading_image).into(mBinding().ivLoading)
        // Only media type 0 gets displayed; for any other type the loading indicator stays visible
        // and no image view is shown.
        val type = MediaCache.getMediaType(cover)
        if (type == 0) {
            // GIFs go into the plain image view, other pictures into the zoomable one
            if (cover.lowercase().trim().contains("gif")) {
                // INVISIBLE keeps ivPic in the layout while hidden, whereas the zoomable view is
                // removed entirely with GONE.
                mBinding().ivPic.setVisibility(View.INVISIBLE)
                mBinding().ivPicScale.setVisibility(View.GONE)
                try {
                    Glide.with(this)
                        .load(cover)
                        .into(object : SimpleTarget<Drawable>() {
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                mBinding().ivLoading.setVisibility(View.GONE)
                                // The decoded drawable is used only for its pixel size; ivPic is
                                // filled by the separate load that follows.
                                val bitmap = ConvertUtils.drawable2Bitmap(resource)
                                mBinding().ivPic.setVisibility(View.VISIBLE)
                                fitBitmap(mBinding().ivPic, bitmap)
                                Glide.with(this@ClassRoomImageFragment)
                                    .load(cover)
                                    .into(mBinding().ivPic)
                            }

                            // On failure the retry text and a toast appear and the spinner is
                            // hidden, but both image views stay hidden.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                mBinding().tvLoadFail.setVisibility(View.VISIBLE)
                                showToast(getString(R.string.str_image_load_fail))
                                mBinding().ivLoading.setVisibility(View.GONE)
                            }
                        })
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } else {
                mBinding().ivPic.setVisibility(View.GONE)
                mBinding().ivPicScale.setVisibility(View.INVISIBLE)
                Glide.with(this)
                    .load(cover)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // As in the GIF branch, the bitmap only sizes ivPicScale;
                            // applyImageLayout makes it visible before the second load fills it.
                            val bitmap = ConvertUtils.drawable2Bitmap(resource)
                            mBinding().ivLoading.setVisibility(View.GONE)
                            fitBitmap(mBinding().ivPicScale, bitmap)
                            Glide.with(this@ClassRoomImageFragment)
                                .load(cover)
                                .into(mBinding().ivPicScale)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            mBinding().tvLoadFail.setVisibility(View.VISIBLE)
                            showToast(getString(R.string.str_image_load_fail))
                            mBinding().ivLoading.setVisibility(View.GONE)
                        }
                    })
            }
        }
    }

    /**
     * The root's width is the target image width. Before the first layout pass it is 0, so the
     * work is posted to run after layout. Any exception here is swallowed and the view keeps its
     * old size.
     */
    private fun fitBitmap(imgView: ImageView, imgThump: Bitmap) {
        try {
            val screenWidth = mBinding().root.getWidth()
            if (screenWidth == 0) {
                // Root not laid out yet; retry once it has a size
                mBinding().root.post {
                    val screenWidth1 = mBinding().root.getWidth()
                    applyImageLayout(imgView, imgThump, screenWidth1)
                }
            } else {
                applyImageLayout(imgView, imgThump, screenWidth)
            }
        } catch (e: Throwable) {
        }
    }

    private fun applyImageLayout(imgView: ImageView, imgThump: Bitmap, screenWidth: Int) {
        val layoutParams = imgView.layoutParams
        val width = screenWidth
        // Keeps the aspect ratio, for example a 500x2000 bitmap in a 1080-wide root gives
        // 2000*1080/500 = 4320, truncated by toInt.
        val height = (imgThump.height * width * 1.0f / imgThump.width).toInt()
        layoutParams.width = width
        val screenHeight = mBinding().root.height
        // The view is never shorter than the root: with a 1920 root, a scaled height of 4320 stays
        // 4320, while 800 becomes 1920.
        if (screenHeight < height) {
            layoutParams.height = height
        } else {
            layoutParams.height = screenHeight
        }
        imgView.layoutParams = layoutParams
        imgView.visibility = View.VISIBLE
        // Briefly show the bottom hint when the image is much taller than the screen
        if (height > screenHeight * 1.2f) {
            mBinding().tvBottomTips.setVisibility(View.VISIBLE)
            mBinding().ivBottomTips.setVisibility(View.VISIBLE)
            try {
                // Hides the hint after 3000 ms. Each load posts its own hide, so earlier ones can
                // hide a hint shown by a later load.
                mBinding().tvBottomTips.postDelayed({
                    mBinding().tvBottomTips.setVisibility(View.GONE)
                    mBinding().ivBottomTips.setVisibility(View.GONE)
                }, 3000)
            } catch (e: Throwable) {
            }
        } else {
            mBinding().tvBottomTips.setVisibility(View.GONE)
            mBinding().ivBottomTips.setVisibility(View.GONE)
        }
    }

    /**
     * Left empty; this fragment does its loading in loadData2.
     */
    override fun loadData() {
    }

    /**
     * Receives the tapped view, which is either ivPic or the zoomable ivPicScale.
     */
    interface OnImageClickListener {
        fun onClick(view: View)
    }

}
