package app.rx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.R
import com.cretin.tools.fanpermission.a_2
import com.cretin.tools.fanpermission.b_2

/**
 * 权限获取
 */
object PermissionRequester {

    /**
     * Runs on the UI thread. If context is not an Activity, nothing happens and complete is never
     * called.
     */
    fun requestPermissions(context: Context, permission: Array<String>, complete: (Boolean) -> Unit) {
        if (context is Activity) {
            context.runOnUiThread {
                requestPermissionsNow(context, permission, complete)
            }
        }
    }

    private fun requestPermissionsNow(context: Context, permission: Array<String>, complete: (Boolean) -> Unit) {
        // Any Throwable thrown while building or showing the request is swallowed, and complete is
        // not called in that case.
        try {
            val builder = b_2.f(context as Activity)
            for (perm in permission) {
                builder.a(perm)
            }
            builder.d(object : a_2 {
                override fun a() {
                    complete(true)
                }

                // When any permission is force-denied, this opens the app's details settings
                // screen with request code 1002. complete(false) is still called at once.
                override fun b(grantedPermissions: Array<String>, deniedPermissions: Array<String>, forceDeniedPermissions: Array<String>) {
                    if (forceDeniedPermissions.isNotEmpty()) {
                        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                        intent.data = Uri.fromParts("package", context.packageName, null)
                        context.startActivityForResult(intent, 1002)
                    }
                    complete(false)
                }
            }).b().d(false).e(String.format(context.getString(R.string.app_widget_str_permission_request), b_2.c(context))).a().e()
        } catch (ignore: Throwable) {
        }
    }
}
