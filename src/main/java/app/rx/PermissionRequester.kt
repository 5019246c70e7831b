/*
 * Asks the user for a set of runtime permissions through FanPermissionBuilder and reports the
 * outcome through a Boolean callback. The public entry hops onto the activity's UI thread, and the
 * private builder wires the result listener.
 */
package app.rx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.R
import com.cretin.tools.fanpermission.FanPermissionBuilder
import com.cretin.tools.fanpermission.PermissionCheckListener

/**
 * 权限获取
 */
object PermissionRequester {

    fun requestPermissions(context: Context, permission: Array<String>, complete: (Boolean) -> Unit) {
        // With a non-Activity context nothing happens, and complete is never called.
        if (context is Activity) {
            context.runOnUiThread {
                requestPermissionsNow(context, permission, complete)
            }
        }
    }

    /**
     * Any Throwable thrown while building or starting the request is swallowed, and complete is
     * then not called.
     */
    private fun requestPermissionsNow(context: Context, permission: Array<String>, complete: (Boolean) -> Unit) {
        try {
            val builder = FanPermissionBuilder.create(context as Activity)
            for (perm in permission) {
                builder.addPermission(perm)
            }
            builder.setListener(object : PermissionCheckListener {
                override fun onPermissionGranted() {
                    complete(true)
                }

                override fun onPermissionResult(grantedPermissions: Array<String>, deniedPermissions: Array<String>, forceDeniedPermissions: Array<String>) {
                    // Any force-denied permission opens this app's system settings page with
                    // request code 1002. complete(false) follows in every result case, even when
                    // some permissions were granted.
                    if (forceDeniedPermissions.isNotEmpty()) {
                        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                        intent.data = Uri.fromParts("package", context.packageName, null)
                        context.startActivityForResult(intent, 1002)
                    }
                    complete(false)
                }
            }).buildConfig().setEnabled(false).setTip(String.format(context.getString(R.string.app_widget_str_permission_request), FanPermissionBuilder.getAppName(context))).getBuilder().start()
        } catch (ignore: Throwable) {
        }
    }
}
