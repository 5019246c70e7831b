/*
 * Starts the shared IM library with two engine configurations, one keyed by the Rongyun app key
 * and one by the Huanxin app key. It then plugs in this app's own pieces: image loading, image
 * preview, message checking and history, and file upload. The nested classes are those pieces.
 * Each of them delegates to other app helpers, such as the ImageView extensions,
 * ImagePreviewActivity, ImHistoryHelper and UploadHelper, rather than doing the work itself. init
 * must run before the IM library is used, because every callback it needs is registered in this
 * single call.
 */
package com.melberix.octopus.base.ui.helper

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView
import com.melberix.im.config.AgentConfig
import com.melberix.im.config.IMEngine
import com.melberix.im.helper.ImageLoaderConfig
import com.melberix.im.helper.ImagePreviewConfig
import com.melberix.im.helper.ImageUploadConfig
import com.melberix.im.helper.LogUtil2
import com.melberix.im.helper.MessageUploadConfig
import com.melberix.im.listener.ExecuteListener
import com.melberix.im.listener.QuadStringListener
import com.melberix.im.listener.ToggleListener
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.classroom.blackboard.ImHistoryHelper
import com.melberix.octopus.model.other.GlobalAppConfigHelper
import com.melberix.octopus.module.utils.ui.ImagePreviewActivity
import com.melberix.octopus.utils.loadGif
import com.melberix.octopus.utils.ToastUtils
import java.io.File

object ImHelper {
    fun init(application: Application, isDebug: Boolean) {
        // isDebug only switches the IM library's logging on or off.
        LogUtil2.setEnabled(isDebug)
        com.melberix.im.ImHelper.init(
            application,
            AgentConfig(
                AppConfig.getRongyunAppKey(),
                "",
                IMEngine.ENGINE_RONGYUN
            ),
            AgentConfig(
                AppConfig.getHuanxinAppKey(),
                "",
                IMEngine.ENGINE_HUANXIN
            ),
        )
            .setImageLoader(ImImageLoader())
            .setImagePreviewerEngine(ImPreviewCallback())
            .setMessageUploaderEngine(ImConfigProvider())
            .setFileUploaderEngine { uploadType: Int, file: File, callback: ImageUploadConfig.UploadCallback ->
                when (uploadType) {
                    // Type 1 uploads the file as an image. Success reports (true, url, "") and
                    // failure reports (false, "", message).
                    1 -> {
                        UploadHelper.getInstance().uploadImage(file.absolutePath, file.name, object : UploadHelper.UploadCallback {
                            override fun onSuccess(url: String) {
                                callback.onResult(true, url, "")
                            }

                            override fun onFailure(msg: String?) {
                                callback.onResult(false, "", msg)
                            }
                        })
                    }
                    // Type 2 uploads the file as voice with the same result shape. For any other
                    // type the callback is not invoked.
                    2 -> {
                        UploadHelper.getInstance().uploadVoice(file.absolutePath, file.name, object : UploadHelper.UploadCallback {
                            override fun onSuccess(url: String) {
                                callback.onResult(true, url, "")
                            }

                            override fun onFailure(msg: String?) {
                                callback.onResult(false, "", msg)
                            }
                        })
                    }
                }
            }
            .setFileUploadEngine { text: String -> ToastUtils.showToast(text) }
    }

    /**
     * Bridges the IM library's image calls to the ImageView extensions, which in turn depend on
     * the engine set in ImageEngineHolder.
     */
    class ImImageLoader : ImageLoaderConfig.ImageLoader {
        override fun loadScaled(
            context: Context?,
            radius: Float,
            url: Any?,
            imageView: ImageView?,
            listener: ToggleListener?
        ) {
            if (imageView != null){
                // A null url becomes an empty string, and loadRemote's default ALL corner type
                // applies.
                val uri = url?.toString() ?: ""
                imageView.loadRemote(uri, radius = radius, toggleListener = listener)
            }
        }

        override fun loadImageWithOptions(
            context: Context?,
            url: Any?,
            imageView: ImageView?,
            listener: ExecuteListener?
        ) {
            imageView?.let {
                // The context must be non-null whenever imageView is, or the non-null assertion
                // throws.
                loadGif(context!!, url, it, listener)
            }
        }

        override fun loadRounded(path: String, radius: Float, imageView: ImageView) {
            imageView.with()
                .setCorner(radius, ImageEngineCallback.CornerType.ALL)
                .loadUrlInConfig(path)
        }

        override fun loadImage(context: Context?, url: Any?, imageView: ImageView?) {
            imageView?.run {
                // url must be a drawable resource id; any other type throws ClassCastException on
                // the cast.
                this.with()
                    .loadResourceInConfig(url as Int)
            }
        }

        override fun preload(paths: List<String>) {

        }
    }

    class ImPreviewCallback : ImagePreviewConfig.ImagePreviewer {
        override fun previewUrl(context: Context, uri: String?) {
            // A null uri is passed on as an empty string.
            ImagePreviewActivity.startWithUrl(context, uri ?: "")
        }

        override fun previewBitmap(context: Context, bitmap: Bitmap?) {
            ImagePreviewActivity.startWithBitmap(context, bitmap)
        }
    }

    class ImConfigProvider : MessageUploadConfig.MessageUploader {
        override fun getParams(): Map<String, Any?> {
            val params = mutableMapOf<String, Any?>()
            // Exposes the app's configured message-check error tip to the IM library under this
            // key.
            params["im_msg_check_err_tips"] = GlobalAppConfigHelper.im_msg_check_err_tips
            return params
        }

        override fun queryMessages(callback: MessageUploadConfig.MessageCallback?) {
            ImHistoryHelper.fetchHistory(callback)
        }

        override fun sendMessage(msg: String?, user: String?, token: String?, listener: QuadStringListener?) {
            // With a null or empty token the message is reported as passing ("SUCCESS") without
            // any check; null arguments are reported as empty strings.
            if (TextUtils.isEmpty(token)) {
                listener?.onValues(msg ?: "", user ?: "", token ?: "", "SUCCESS")
            } else {
                // With a token present, the decision and the listener call are left to
                // ImHistoryHelper.
                ImHistoryHelper.checkMessage(msg, user, token, listener)
            }
        }

        override fun showToast(msg: String?) {
            ToastUtils.showToastAsync(msg)
        }
    }
}
