/*
 * Builds paths under the app's internal files directory for cached screenshots and audio, and
 * sorts URLs into coarse media categories by their endings. Each directory getter calls
 * FileUtils.createOrExistsDir on every read, so callers get a path whose folder exists.
 * getFileType returns string tags, getMediaType returns 0, 1 or 2, and isGif looks only at the
 * URL's path.
 */
package com.melberix.im.helper

import com.melberix.im.ImHelper
import java.net.URI
import java.util.Locale
import java.util.UUID

internal object MediaCache {
    /**
     * Returns root path of files
     *
     * @return Files Root path
     */
    val filesRoot: String
        get() = ImHelper.application?.filesDir.toString()

    /**
     * Recomputed on every read, creating the screenshot folder if it is missing.
     */
    private val screenshotDir: String
        get() {
            val root = filesRoot
            val dir = "$root/imCache/image/screenshot"
            com.blankj.utilcode.util.FileUtils.createOrExistsDir(dir)
            return dir
        }
    val audioDir: String
        get() {
            val root = filesRoot
            val dir = "$root/imCache/audio"
            com.blankj.utilcode.util.FileUtils.createOrExistsDir(dir)
            return dir
        }

    /**
     * Returns a directory below the files root, creating it if missing
     */
    fun getFilesSubDir(path: String): String {
        // The argument is appended with no separator, so it must begin with "/"; for example,
        // "/imCache" gives "<filesDir>/imCache".
        val dir = filesRoot + path
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(dir)
        return dir
    }

    val BCM_TYPE = "bcm"
    val PY_TYPE = "py"
    val IMAGE_TYPE = "image"
    private const val UNKNOWN_TYPE = "null" //代表未知类型

    /**
     * Returns path of a new screenshot
     *
     * @return Screenshot Path
     */
    fun newScreenshotPath(): String {
        return screenshotDir + "/" + (UUID.randomUUID()).toString() + ".jpg"
    }


    fun getFileType(fileUrl: String): String {
        // Everything after the last dot is the extension: "a.PNG" is image.
        val index = fileUrl.lastIndexOf(".")
        // With no dot, the URL is unknown; a trailing dot leaves an empty extension, which also
        // falls through to the unknown tag, the string "null".
        if (index == -1 && fileUrl.length >= index + 1) {
            return UNKNOWN_TYPE
        }
        // Lowercasing uses the default locale; "x.bcm" gives "bcm", and "x.txt" gives the unknown
        // tag.
        return when (fileUrl.substring(index + 1).lowercase(Locale.getDefault())) {
            "jpg", "png", "gif", "jpeg" -> IMAGE_TYPE
            BCM_TYPE -> BCM_TYPE
            PY_TYPE -> PY_TYPE
            else -> {
                UNKNOWN_TYPE
            }
        }
    }

    // 1: video, 0: image, 2: other
    fun getMediaType(url: String): Int {
        // Matching is by bare suffix with no dot, tested in order after lowercasing and trimming:
        // " Clip.MP4 " gives 1, "a.bmp" gives 0 and "a.txt" gives 2.
        val channelUrl = url.lowercase(Locale.getDefault())
        return when {
            channelUrl.trim().endsWith("mp4") -> {
                1
            }
            channelUrl.trim().endsWith("flv") -> {
                1
            }
            channelUrl.trim().endsWith("avi") -> {
                1
            }
            channelUrl.trim().endsWith("rm") -> {
                1
            }
            channelUrl.trim().endsWith("rmvb") -> {
                1
            }
            channelUrl.trim().endsWith("wmv") -> {
                1
            }
            channelUrl.trim().endsWith("jpg") -> {
                0
            }
            channelUrl.trim().endsWith("jpeg") -> {
                0
            }
            channelUrl.trim().endsWith("gif") -> {
                0
            }
            channelUrl.trim().endsWith("png") -> {
                0
            }
            channelUrl.trim().endsWith("bmp") -> {
                0
            }
            else -> {
                2
            }
        }
    }

    fun isGif(url: String): Boolean{
        try{
            return URI(url.replace(" ", "%20")).path.lowercase(
                Locale.getDefault()
            ).endsWith(".gif")
        }catch (e: Throwable){
            // malformed urls are treated as not gif
        }
        return false
    }
}
