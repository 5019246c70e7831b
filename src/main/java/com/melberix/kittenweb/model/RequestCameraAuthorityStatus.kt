/*
 * Camera permission request result whose status defaults to "failed".
 */
package com.melberix.kittenweb.model

data class RequestCameraAuthorityStatus(val status: String = "failed")
