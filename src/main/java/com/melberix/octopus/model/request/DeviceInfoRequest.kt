/*
 * Immutable data class holding device and client details: ROM and storage strings and seven
 * capability flags are required, hardware, system and client fields are nullable, and network and
 * graphics values have defaults.
 */
package com.melberix.octopus.model.request

data class DeviceInfoRequest(
    val rom_info: String,
    val storage_info: String,

    val user_id: Int?,
    val user_type: String?,
    val cpu_info: String?,

    val gpu_info: String?,
    val ram_info: String?,

    val system_name: String?,
    val system_version: String?,
    val browser_kernel: String? = "Tencent X5",
    val client_version: String?,
    val client_edition: Int?,

    val is_im_available: Boolean,
    val is_video_available: Boolean,
    val is_network_available: Boolean,
    val is_audio_available: Boolean,
    val is_microphone_available: Boolean,
    val is_phone_album_available: Boolean,
    val is_camera_available: Boolean,
    val uuid: String?,
    val device_model: String?,

    val ip_v4: String = "",
    val upload_speed: String = "",
    val download_speed: String = "",

    val is_webgl_available: String = "",
    val is_latest_client_version: Boolean = true,
    val logical_core_num: Int = 0,
    val physical_core_num: Int = 0,
    val opengl_version: String = ""
)
