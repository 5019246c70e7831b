package com.melberix.pythonmobile.heartbeat

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

object FileDownloader {
    private val client by lazy { OkHttpClient() }

    /**
     * Blocking: downloads url once into the cache folder and returns the local path; "" when the
     * download fails. Files are kept by the last path segment of the url.
     */
    fun resolveCachedPath(context: Context, url: String): String {
        val dir = File(context.cacheDir, "python_work")
        val name = url.substringBefore('?').substringAfterLast('/').ifEmpty { url.hashCode().toString() }
        val file = File(dir, name)
        if (file.exists() && file.length() > 0) {
            return file.absolutePath
        }
        dir.mkdirs()
        // The body goes to a part file first, so a broken download never stands as the cached copy.
        val part = File(dir, "$name.part")
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    return ""
                }
                part.outputStream().use { out -> body.byteStream().copyTo(out) }
            }
        } catch (e: IOException) {
            part.delete()
            return ""
        }
        part.renameTo(file)
        return file.absolutePath
    }
}
