package com.melberix.octopus.module.classroom.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.f
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.melberix.im.helper.MediaCache
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.databinding.FragmentClassRoomImageBinding

/**
 * Shows one picture taken from the "cover" argument, sizing it to the root's width before letting
 * Glide fill the view.
 */
class ClassRoomImageFragment : BaseFragment<FragmentClassRoomImageBinding>() {

    companion object {
        /**
         * The URL is stored under "cover", the key loadData2 reads back.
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
        // Tapping the failure text reruns the whole load with the same URL; a missing argument
        // becomes an empty string.
        binding.tvLoadFail.setOnClickListener {
            loadImage(cover ?: "")
        }
        loadImage(cover ?: "")
        binding.ivPic.setOnClickListener {
            listener?.onClick(it)
        }
        // The zoomable view reports taps through its view-tap callback rather than a click
        // listener.
        binding.ivPicScale.setOnViewTapListener { view, _, _ ->
            listener?.onClick(view)
        }
    }

    private var listener: OnImageClickListener? = null
    public fun setOnImageClickListener(listener: OnImageClickListener) {
        this.listener = listener
    }

    private fun loadImage(cover: String) {
        binding.tvLoadFail.setVisibility(View.GONE)
        binding.ivLoading.setVisibility(View.VISIBLE)
        Glide.with(this).load(R.mipmap.loading_image).into(binding.ivLoading)
        val type = MediaCache.getMediaType(cover)
        // Only media type 0 is loaded here; any other type loads nothing.
        if (type == 0) {
            // GIFs go into the plain image view, other pictures into the zoomable one
            if (cover.toLowerCase().trim().contains("gif")) {
                binding.ivPic.setVisibility(View.INVISIBLE)
                binding.ivPicScale.setVisibility(View.GONE)
                try {
                    Glide.with(this)
                        .load(cover)
                        .into(object : SimpleTarget<Drawable>() {
                            // The first load only supplies dimensions for sizing; the second load
                            // into ivPic lets Glide play the GIF.
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                binding.ivLoading.setVisibility(View.GONE)
                                val bitmap = f.b(resource)
                                binding.ivPic.setVisibility(View.VISIBLE)
                                fitBitmap(binding.ivPic, bitmap)
                                Glide.with(this@ClassRoomImageFragment)
                                    .load(cover)
                                    .into(binding.ivPic)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                binding.tvLoadFail.setVisibility(View.VISIBLE)
                                showToast(getString(R.string.str_image_load_fail))
                                binding.ivLoading.setVisibility(View.GONE)
                            }
                        })
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } else {
                binding.ivPic.setVisibility(View.GONE)
                binding.ivPicScale.setVisibility(View.INVISIBLE)
                Glide.with(this)
                    .load(cover)
                    .into(object : SimpleTarget<Drawable>() {
                        // The decoded size fixes the zoomable view's layout before the picture
                        // itself is loaded into it.
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            val bitmap = f.b(resource)
                            binding.ivLoading.setVisibility(View.GONE)
                            fitBitmap(binding.ivPicScale, bitmap)
                            Glide.with(this@ClassRoomImageFragment)
                                .load(cover)
                                .into(binding.ivPicScale)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            binding.tvLoadFail.setVisibility(View.VISIBLE)
                            showToast(getString(R.string.str_image_load_fail))
                            binding.ivLoading.setVisibility(View.GONE)
                        }
                    })
            }
        }
    }

    private fun fitBitmap(imgView: ImageView, imgThump: Bitmap) {
        try {
            val screenWidth = binding.root.getWidth()
            if (screenWidth == 0) {
                // Root not laid out yet; retry once it has a size
                binding.root.post {
                    val screenWidth1 = binding.root.getWidth()
                    applyImageLayout(imgView, imgThump, screenWidth1)
                }
            } else {
                applyImageLayout(imgView, imgThump, screenWidth)
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Width fills the root; height keeps the aspect ratio but never drops below the root's height.
     * A 1000x3000 image on a 1080x1920 root gets 1080x3240.
     */
    private fun applyImageLayout(imgView: ImageView, imgThump: Bitmap, screenWidth: Int) {
        val layoutParams = imgView.layoutParams
        val width = screenWidth
        val height = (imgThump.height * width * 1.0f / imgThump.width).toInt()
        layoutParams.width = width
        val screenHeight = binding.root.height
        if (screenHeight < height) {
            layoutParams.height = height
        } else {
            layoutParams.height = screenHeight
        }
        imgView.layoutParams = layoutParams
        imgView.visibility = View.VISIBLE
        // Briefly show the bottom hint when the image is much taller than the screen
        if (height > screenHeight * 1.2f) {
            binding.tvBottomTips.setVisibility(View.VISIBLE)
            binding.ivBottomTips.setVisibility(View.VISIBLE)
            try {
                // The hint hides itself after 3 seconds.
                binding.tvBottomTips.postDelayed({
                    binding.tvBottomTips.setVisibility(View.GONE)
                    binding.ivBottomTips.setVisibility(View.GONE)
                }, 3000)
            } catch (e: Throwable) {
            }
        } else {
            binding.tvBottomTips.setVisibility(View.GONE)
            binding.ivBottomTips.setVisibility(View.GONE)
        }
    }

    override fun loadData() {
    }

    interface OnImageClickListener {
        fun onClick(view: View)
    }

}
