package app.debug

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter

/**
 * Device memory and storage as "used/total" text for logs and reports; empty without a context.
 */
object SizeFormatter {
    @JvmStatic
    fun getMemoryInfo(context: Context?): String {
        if (context == null) return ""
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return format(context, info.totalMem - info.availMem, info.totalMem)
    }

    /** Memory this app's heap uses now, in whole MB. */
    @JvmStatic
    fun appMemory(): Long = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (1024 * 1024)

    @JvmStatic
    fun getStorageInfo(context: Context?): String {
        if (context == null) return ""
        val stat = StatFs(Environment.getDataDirectory().path)
        return format(context, stat.totalBytes - stat.availableBytes, stat.totalBytes)
    }

    private fun format(context: Context, used: Long, total: Long) =
        Formatter.formatFileSize(context, used) + "/" + Formatter.formatFileSize(context, total)
}
