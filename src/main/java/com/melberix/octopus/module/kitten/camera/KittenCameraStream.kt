package com.melberix.octopus.module.kitten.camera

import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.kittenweb.s.EngineController
import com.melberix.kittenweb.t.AppLogger as KittenWebLogger
import com.melberix.octopus.base.ui.helper.AppLogger
import com.melberix.octopus.utils.Base64Util
import java.io.ByteArrayOutputStream

/**
 * kitten web
 */
class KittenCameraStream private constructor() : EngineController {
    private var preview: CameraPreview? = null
    private var container: ViewGroup? = null
    /**
     * Read in the preview callback and written inside main-thread posts, so it is volatile.
     */
    @Volatile
    private var released = false
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Frames are kept two deep so that a reader still gets the last frame when the current one is
     * empty.
     */
    @Volatile
    private var currentFrame: String = ""

    @Volatile
    private var previousFrame: String = ""

    private val previewCallback = Camera.PreviewCallback { data, camera ->
        if (released) {
            AppLogger.debugByClass(this, "Camera has released!")
            return@PreviewCallback
        }
        try {
            val size = camera.parameters.previewSize //获取预览大小
            ByteArrayOutputStream().use { baos ->
                val yuvImage = YuvImage(
                    data,
                    ImageFormat.NV21,
                    size.width,
                    size.height,
                    null
                )
                // JPEG quality 10 on the 0–100 scale keeps the Base64 text short, because each
                // frame is stored and passed on as a string.
                yuvImage.compressToJpeg(Rect(0, 0, size.width, size.height), 10, baos)
                baos.flush()
                val rawImage = baos.toByteArray()
                val base64image = Base64Util.getInstance().encode(rawImage)
                swapFrame("data:image/png;base64,${base64image}")
            }
        } catch (e: Exception) {
            KittenWebLogger.errorByClass(this, "Error:${e.message}")
        }
    }

    private fun swapFrame(frame: String) {
        // The previous slot always holds the frame that was current just before this one.
        previousFrame = currentFrame
        currentFrame = frame
        AppLogger.debugByClass(this, "swap finish $currentFrame")
    }

    /**
     * This override opens the front camera preview. It returns early when no container is set, as
     * happens after destroy.
     */
    override fun setReadyListener(listener: EngineController.ReadyListener?) {
        AppLogger.debugByClass(this, "openStream")
        if (container == null) return
        preview = CameraPreview(
            container!!.context,
            Camera.CameraInfo.CAMERA_FACING_FRONT,
            CameraPreview.LayoutMode.NoBlank
        )

        preview?.setOnReadyListener {
            listener?.onReady()
        }

        preview?.setPreviewCallback(previewCallback)
        // Alpha 0 hides the preview while it still delivers frames to the callback.
        preview?.alpha = 0f
        // The view must be added on the main thread. Frames are accepted again only once the view
        // is attached.
        mainHandler.post {
            val layoutParam = ConstraintLayout.LayoutParams(300, 800).apply {
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            container!!.addView(preview, layoutParam)
            released = false
        }
    }

    override fun setResultListener(listener: EngineController.ResultListener?) {
        AppLogger.debugByClass(this, "getFrame old = $previousFrame new = $currentFrame")

        // An empty current frame falls back to the previous one, which may itself be empty.
        if (TextUtils.isEmpty(currentFrame)) {
            listener?.onResult(previousFrame)
        } else {
            listener?.onResult(currentFrame)
        }
    }

    /**
     * This override closes the preview. It is posted so it runs after any add that is still queued
     * on the same main looper.
     */
    override fun start() {
        AppLogger.debugByClass(this, "closeStream")
        if (preview != null) {
            mainHandler.post {
                released = true
                container?.removeView(preview)
                preview = null
            }
        }
    }

    override fun destroy() {
        start()
        // Once this is cleared, later opens return early.
        container = null
    }

    companion object {
        fun create(previewHolder: ViewGroup): KittenCameraStream {
            return KittenCameraStream().apply {
                container = previewHolder
            }
        }
    }
}
