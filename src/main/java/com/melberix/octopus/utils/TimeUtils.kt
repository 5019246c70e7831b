package com.melberix.octopus.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Time stamps for the names of saved files.
 */
object TimeUtils {

    /**
     * The current time as "yyyyMMdd_HHmmss".
     */
    fun currentTimeString(): String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())

    /**
     * A file name (without extension) stamped with the current time.
     */
    fun getFileName(): String = currentTimeString()
}
