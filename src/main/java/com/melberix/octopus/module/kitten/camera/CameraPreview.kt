package com.melberix.octopus.module.kitten.camera

import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * Preview of the camera facing cameraFacing (a Camera.CameraInfo.CAMERA_FACING_* value). The camera
 * opens when the surface is created, hands each frame to the preview callback, and is released
 * when the surface goes away. The ready listener runs once the preview has started.
 */
@Suppress("DEPRECATION")
class CameraPreview(
    context: Context,
    private val cameraFacing: Int,
    private val layoutMode: LayoutMode
) : SurfaceView(context), SurfaceHolder.Callback {

    /** NoBlank: the preview fills the view, cropping rather than leaving blank bands. */
    enum class LayoutMode { NoBlank }

    private var camera: Camera? = null
    private var previewCallback: Camera.PreviewCallback? = null
    private var onReady: (() -> Unit)? = null

    init {
        holder.addCallback(this)
    }

    fun setOnReadyListener(listener: () -> Unit) {
        onReady = listener
    }

    fun setPreviewCallback(callback: Camera.PreviewCallback) {
        previewCallback = callback
        camera?.setPreviewCallback(callback)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            val info = Camera.CameraInfo()
            val id = (0 until Camera.getNumberOfCameras()).firstOrNull {
                Camera.getCameraInfo(it, info)
                info.facing == cameraFacing
            } ?: return
            val opened = Camera.open(id)
            camera = opened
            opened.apply {
                setPreviewDisplay(holder)
                setPreviewCallback(previewCallback)
                startPreview()
            }
            onReady?.invoke()
        } catch (e: Exception) {
            e.printStackTrace()
            camera?.release()
            camera = null
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera?.apply {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
    }
}
