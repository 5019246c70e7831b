/*
 * Checks whether a runtime permission is granted and opens the system settings page for this app.
 */
package com.melberix.im.helper

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat

object PermissionUtil {
    fun hasPermission(context: Context, permissionName: String): Boolean {
        // Before Android 6.0, permissions are granted at install time, so this reports true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                context,
                permissionName
            )
        } else true
    }

    fun openAppSettings(context: Context) {
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        val packageName = context.packageName
        // The package URI names this app, so settings opens its own details page.
        intent.data = Uri.fromParts("package", packageName, null)
        context.startActivity(intent)
    }
}
