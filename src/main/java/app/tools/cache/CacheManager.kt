package app.tools.cache

import android.content.Context
import java.io.File

/**
 * The app's file cache, kept in one folder under the cache directory; `clear` empties it.
 */
class CacheManager private constructor(private val dir: File) {

    fun clear() {
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }

    companion object {
        fun get(context: Context): CacheManager = CacheManager(File(context.cacheDir, "CacheManager"))
    }
}
