/*
 * Resolves the app's language tag from a saved integer preference, falling back to the system
 * locale when no known value is stored. The system locale is formatted as "language-country" and
 * kept only if it is one of three supported tags; otherwise it becomes "zh-CN". init() must run
 * before getInstance(), which throws otherwise.
 */
package com.melberix.octopus.utils

import android.content.res.Resources
import android.os.Build
import com.blankj.utilcode.util.SPUtils
import java.util.Locale

class MultiLanguageHelper private constructor() {

    fun getSavedLanguage(): String {
        // Any stored value other than 0, 1 or 2, including the value returned for a missing key,
        // falls through to the system locale.
        var currentLanguage = when (SPUtils.getInstance().getInt("melberix_language")) {
            0 -> "zh-CN" // 简体中文
            1 -> "zh-TW" // 繁体中文
            2 -> "en-US" // 英文
            else -> supportedLanguage
        }
        return currentLanguage
    }

    val systemLocale: Locale
        get() {
            // On API 24 and above this takes the first entry of the system configuration's locale
            // list. Older versions use the JVM default locale.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Resources.getSystem().configuration.locales[0]
            } else {
                Locale.getDefault()
            }
        }

    private val supportedLanguage: String
        get() {
            val currentLanguage: String = formatLocale(systemLocale)
            // For example, zh_HK gives "zh-HK" and en_GB gives "en-GB". Neither is supported, so
            // both become "zh-CN".
            return when (currentLanguage) {
                "zh-CN", "zh-TW", "en-US" -> {
                    currentLanguage
                }

                else -> "zh-CN"
            }
        }


    private fun formatLocale(locale: Locale): String {
        // A locale with no country gives a tag like "zh-", which never matches a supported tag.
        return "${locale.language}-${locale.country}"
    }

    companion object {
        private var instance: MultiLanguageHelper? = null
        fun getInstance(): MultiLanguageHelper {
            // Throws IllegalStateException when init() has not run yet.
            instance ?: throw IllegalStateException("You must be init MultiLanguageUtil first")
            return instance as MultiLanguageHelper
        }

        fun init() {
            if (instance == null) {
                synchronized(MultiLanguageHelper::class.java) {
                    if (instance == null) {
                        instance = MultiLanguageHelper()
                    }
                }
            }
        }
    }
}
