package com.melberix.octopus.utils.device

import android.content.Context
import com.blankj.utilcode.util.NetworkUtils

/**
 * The device's IPv4 address, "" when there is none.
 */
object IpAddressHelper {
    @JvmStatic
    fun get(context: Context?): String = NetworkUtils.getIPAddress(true) ?: ""
}
