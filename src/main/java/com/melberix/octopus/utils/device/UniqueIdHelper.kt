package com.melberix.octopus.utils.device

import com.blankj.utilcode.util.DeviceUtils

/**
 * The device's unique id, as reported with the device info.
 */
object UniqueIdHelper {
    @JvmStatic
    fun get(): String = DeviceUtils.getUniqueDeviceId()
}
