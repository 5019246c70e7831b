/*
 * Shows one image full screen, taken either from a bitmap left in ImagePreviewCache or from a URL
 * passed as the "picUrl" extra, and lets the user save it to the gallery. initView picks the
 * source, fades the background in and routes photo taps, background taps and back to a short
 * fade-out that ends in finish. Loading keeps currentBitmap in step with what is shown, and the
 * download button needs it to be non-null. With storage permission, a URL whose path ends in .gif
 * is downloaded again and copied as a file so it keeps its animation; anything else is written
 * from the bitmap, both off the main thread with results delivered back to it.
 */
package com.melberix.octopus.module.utils.ui

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View

import app.dialog.SimpleTipDialog
import app.rx.PermissionRequester
import app.rx.RxSchedulers

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PermissionUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.RootActivity
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.databinding.ActivityImagePreviewBinding
import com.melberix.octopus.model.resp.ImagePreviewCache
import com.melberix.octopus.utils.ImageSaver
import com.melberix.octopus.utils.TimeUtils

import io.reactivex.Observable

import java.io.File
import java.io.FileNotFoundException
import java.net.URI

class ImagePreviewActivity : RootActivity<ActivityImagePreviewBinding>() {

    private val layoutId = R.layout.activity_image_preview
    /**
     * The bitmap the download button writes. It stays null until a load succeeds, and while it is
     * null the button only shows the failure toast.
     */
    private var currentBitmap: Bitmap? = null
    /**
     * Empty when started from a bitmap; otherwise it picks the GIF or still-image path and gives
     * the saved file's suffix.
     */
    private var picUrl: String = ""

    companion object {
        fun startWithUrl(context: Context, picUrl: String) {
            val intent = Intent(context, ImagePreviewActivity::class.java)
            // Only spaces are escaped, so that java.net.URI can parse the string later in the save
            // code.
            intent.putExtra("picUrl", picUrl.replace(" ", "%20"))
            context.startActivity(intent)
        }

        fun startWithBitmap(context: Context, bmp: Bitmap?) {
            // The bitmap goes through a static holder instead of the intent and stays there until
            // finish clears it.
            ImagePreviewCache.aimImage = bmp
            val intent = Intent(context, ImagePreviewActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getContentViewId(): Int = layoutId

    override fun initView(view: View, bundle: Bundle?) {
        picUrl = intent?.getStringExtra("picUrl") ?: ""
        showContentView()
        // load image
        if (ImagePreviewCache.aimImage != null) {
            mBinding().loadFailText.visibility = View.GONE
            mBinding().loadingImage.visibility = View.GONE
            mBinding().previewPhoto.visibility = View.VISIBLE
            mBinding().previewPhoto.setImageBitmap(ImagePreviewCache.aimImage)
            currentBitmap = ImagePreviewCache.aimImage
        } else if (!TextUtils.isEmpty(picUrl)) {
            loadImage(picUrl)
        }

        // Tapping the failure text retries the same URL.
        mBinding().loadFailText.setOnClickListener {
            loadImage(picUrl)
        }

        mBinding().previewPhoto.setOnPhotoTapListener { view, x, y ->
            exitAnimation()

        }
        mBinding().previewPhoto.setOnOutsidePhotoTapListener {
            exitAnimation()
        }
        mBinding().rootBgView.setThrottledClickListener {
            exitAnimation()
        }

        mBinding().ivDownload.setThrottledClickListener {
            if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // apply returns the bitmap itself, so the elvis toast runs only when currentBitmap
                // is null.
                currentBitmap?.apply {
                    showDialog(getString(R.string.str_save_pic_loading))

                    if (!TextUtils.isEmpty(picUrl)){
                        val url = URI(picUrl)
                        val path = url.path.lowercase()
                        if (path.endsWith(".gif")) {
                            Observable.just(picUrl).map { downloadGifFile(it) }
                                    .compose(RxSchedulers.ioToMainTransformer())
                                    .subscribe({ saveGifToGallery(it) }, { onSaveGifError(it) })
                            return@apply
                        }
                    }
                    // saveBitmapToFile writes the currentBitmap field, not the value passed
                    // through map.
                    Observable.just(currentBitmap).map { saveBitmapToFile(it) }
                            .compose(RxSchedulers.ioToMainTransformer())
                            .subscribe({ onSaveBitmapSuccess(it) }, { onSaveBitmapError(it) })
                }
                        ?: showToast(getString(R.string.str_im_photo_save_fail))
            } else {
                SimpleTipDialog.showTipDialog(this@ImagePreviewActivity,
                        getString(R.string.str_permission_title_storage),
                        getString(R.string.str_permission_title_storage_tips)
                ) {
                    // The grant callback is empty, so after granting, the user taps download again
                    // to save.
                    PermissionRequester.requestPermissions(
                            this@ImagePreviewActivity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ) {}
                }

            }
        }

        enterAnimation()
    }

    override fun refreshPageData() {
    }


    /**
     * Shows the spinner, then picks the view by the whole lowercased URL, query included:
     * "a.gif?w=1" does not end with "gif" and takes the still-image branch.
     */
    private fun loadImage(picUrl: String) {
        mBinding().loadFailText.visibility = View.GONE
        mBinding().loadingImage.visibility = View.VISIBLE
        Glide.with(this).load(R.mipmap.loading_image).into(mBinding().loadingImage)
        val path = picUrl.lowercase().trim()
        if (path.endsWith("gif")) {
            mBinding().previewPhoto.visibility = View.GONE
            mBinding().normalImage.visibility = View.VISIBLE
            Glide.with(this).load(picUrl).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                        e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
                ): Boolean {
                    mBinding().loadFailText.visibility = View.VISIBLE
                    showToast(getString(R.string.str_image_load_fail))
                    mBinding().loadingImage.visibility = View.GONE
                    // Returning false lets Glide go on to notify the target as usual.
                    return false
                }

                override fun onResourceReady(
                        resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean
                ): Boolean {
                    mBinding().loadingImage.visibility = View.GONE
                    // For a GIF this is one drawn frame. When the save button also sees a .gif
                    // path, it uses this only for the null check and saves the downloaded file.
                    resource?.apply { currentBitmap = this@ImagePreviewActivity.drawableToBitmap(this) }
                    return false
                }
            }).into(mBinding().normalImage)
        } else {
            mBinding().previewPhoto.visibility = View.VISIBLE
            mBinding().normalImage.visibility = View.GONE
            Glide.with(this).load(picUrl).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                        e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
                ): Boolean {
                    mBinding().loadFailText.visibility = View.VISIBLE
                    showToast(getString(R.string.str_image_load_fail))
                    mBinding().loadingImage.visibility = View.GONE
                    return false
                }

                override fun onResourceReady(
                        resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean
                ): Boolean {
                    mBinding().loadingImage.visibility = View.GONE
                    return false
                }
            }).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    mBinding().previewPhoto.setImageDrawable(resource)
                    currentBitmap = drawableToBitmap(resource)
                }
            })
        }
    }

    /**
     * Fades rootBgView from 0 to 1 over 300 ms; the photo views are not animated.
     */
    private fun enterAnimation() {
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animation ->
                updateEnterAlpha(animation)
            }
            duration = 300
            start()
        }
    }

    private fun updateEnterAlpha(animation: ValueAnimator) {
        // animatedValue is typed Any, so it is checked before the cast.
        if (animation.animatedValue is Float) {
            mBinding().rootBgView.alpha = animation.animatedValue as Float
        }
    }

    /**
     * Fades rootBgView from 1 to 0 over 150 ms, and the end listener closes the activity.
     */
    private fun exitAnimation() {
        ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener { animation ->
                updateExitAlpha(animation)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    finish()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
            duration = 150
            start()
        }
    }

    private fun updateExitAlpha(animation: ValueAnimator) {
        if (animation.animatedValue is Float) {
            mBinding().rootBgView.alpha = animation.animatedValue as Float
        }
    }

    /**
     * super is not called, so back closes the screen only through the fade and finish.
     */
    override fun onBackPressed() {
        exitAnimation()
    }

    /**
     * Draws the drawable at its intrinsic size onto a new bitmap. Opaque drawables use RGB_565 at
     * 2 bytes per pixel, others ARGB_8888 at 4, so an opaque 1000×800 image takes 1.6 MB instead
     * of 3.2 MB. It needs a positive intrinsic width and height.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        val width: Int = drawable.intrinsicWidth
        val height: Int = drawable.intrinsicHeight
        val bitmap = Bitmap.createBitmap(width, height, if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        // draw paints within the drawable's bounds, so they are set to the whole bitmap first.
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }


    /**
     * Runs on the IO scheduler: get() blocks until Glide has the file, which is then copied to a
     * timestamped .gif. Any exception goes to onSaveGifError.
     */
    private fun downloadGifFile(url: String): File {
        val file = Glide.with(this).downloadOnly().load(url).submit().get() as File
        val destFile = ImageSaver.getOctopusFile(this, TimeUtils.getFileName() + ".gif")
        FileUtils.copy(file, destFile)
        return destFile
    }

    /**
     * Runs on the main thread and streams the file's bytes into a new MediaStore image entry named
     * after the file.
     */
    private fun saveGifToGallery(file: File) {
        try {
            // The gallery's copy gets the GIF's own bytes, so it keeps the animation.
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                put(MediaStore.Images.Media.MIME_TYPE, "image/gif")
            })?.let { uri -> contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } } }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        // Also asks the media scanner to index the copied file at its own path.
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        stopDialog()
        showToast(getString(R.string.str_im_photo_save_success))
    }

    /**
     * Any failure while downloading or copying ends here, closing the progress dialog.
     */
    private fun onSaveGifError(e: Throwable?) {
        stopDialog()
        showToast(getString(R.string.str_im_photo_save_fail))
    }


    /**
     * Runs on the IO scheduler. Any exception thrown by ImageSaver reaches onSaveBitmapError.
     */
    private fun saveBitmapToFile(bmp: Bitmap?): Uri {
        val suffix = try {
            if (!TextUtils.isEmpty(picUrl)) {
                val uri = URI(picUrl)
                val path = uri.path
                // The suffix runs from the last dot in the file name, so "/img/cat.png" gives ".png".
                // A file name without a dot makes substring throw, which is caught and becomes ".jpg".
                path.substring(path.lastIndexOf("/") + 1).let { it.substring(it.lastIndexOf(".")) }
            } else {
                ".jpg"
            }
        } catch (throwable: Throwable) {
            ".jpg"
        }
        // The name is a timestamp plus the suffix from the URL, for example "….png".
        return ImageSaver.saveBitmapToGallery(this, TimeUtils.getFileName() + suffix, currentBitmap)
    }

    /**
     * The returned Uri is not used; only the dialog and toast change.
     */
    private fun onSaveBitmapSuccess(uri: Uri?) {
        stopDialog()
        showToast(getString(R.string.str_im_photo_save_success))
    }

    private fun onSaveBitmapError(e: Throwable?) {
        stopDialog()
        showToast(getString(R.string.str_im_photo_save_fail))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the system open animation doesn't play over the fade-in.
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
    }

    override fun finish() {
        // Cleared here because finish is where every exit path ends, so a later URL launch doesn't
        // show this bitmap.
        ImagePreviewCache.aimImage = null
        super.finish()
        // Called after super.finish to suppress the system close animation.
        overridePendingTransition(0, 0)
    }

}
