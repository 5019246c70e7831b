package com.melberix.octopus.utils

import android.util.Base64

/**
 * Base64 text of binary data, on one line (no wrapping).
 */
class Base64Util private constructor() {

    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)

    companion object {
        private val instance = Base64Util()

        @JvmStatic
        fun getInstance(): Base64Util = instance
    }
}
