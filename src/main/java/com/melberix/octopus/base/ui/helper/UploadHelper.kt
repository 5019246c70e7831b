package com.melberix.octopus.base.ui.helper

import com.melberix.octopus.core.net.base.ApiClient
import com.melberix.octopus.network.api.ClassApi
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import java.io.File

/**
 * Uploads IM images and voice files to the storage bucket: asks the server for an upload token
 * (ClassApi.getUploadToken), posts the file to the storage host, and reports the file's URL.
 * Callbacks run on a background thread.
 */
class UploadHelper private constructor() {

    interface UploadCallback {
        fun onSuccess(url: String)
        fun onFailure(msg: String?)
    }

    private val client = OkHttpClient()

    fun uploadImage(path: String, name: String, callback: UploadCallback) = upload("image", path, name, callback)

    fun uploadVoice(path: String, name: String, callback: UploadCallback) = upload("voice", path, name, callback)

    private fun upload(bucket: String, path: String, name: String, callback: UploadCallback) {
        ApiClient.getInstance().create(ClassApi::class.java).getUploadToken(bucket)
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                val token = result.data
                if (!result.isSuccess || token?.token.isNullOrEmpty()) {
                    callback.onFailure(result.error_msg)
                    return@subscribe
                }
                val key = "${System.currentTimeMillis()}_$name"
                val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("token", token!!.token)
                    .addFormDataPart("key", key)
                    .addFormDataPart("file", name, File(path).asRequestBody("application/octet-stream".toMediaTypeOrNull()))
                    .build()
                try {
                    client.newCall(Request.Builder().url(UPLOAD_HOST).post(body).build()).execute().use { resp ->
                        if (!resp.isSuccessful) {
                            callback.onFailure(resp.message)
                            return@subscribe
                        }
                        val savedKey = JSONObject(resp.body?.string() ?: "{}").optString("key", key)
                        callback.onSuccess("${token.domain ?: ""}/$savedKey")
                    }
                } catch (e: Exception) {
                    callback.onFailure(e.message)
                }
            }, { callback.onFailure(it.message) })
    }

    companion object {
        private val UPLOAD_HOST get() = com.melberix.octopus.core.app.config.AppConfig.uploadUrl
        private val shared by lazy { UploadHelper() }

        @JvmStatic
        fun getInstance(): UploadHelper = shared
    }
}
