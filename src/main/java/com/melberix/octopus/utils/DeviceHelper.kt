/*
 * Device and app helpers: they read the installed version name, match the device brand, answer a
 * support check and show a web page inside a dialog. The dialog helper builds a
 * CommonDialogFragment from a layout. Once the dialog's view is created, it places a
 * SystemWebFragment for the URL into that layout through the dialog's child fragment manager.
 */
package com.melberix.octopus.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.melberix.octopus.R
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.ui.SystemWebFragment

object DeviceHelper {
    fun getAppVersionName(context: Context): String? {
        val pm: PackageManager = context.packageManager
        var appVersionName: String? = null
        try {
            // If the package lookup fails, the error is printed and the method returns null,
            // because appVersionName is never assigned.
            appVersionName = pm.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appVersionName
    }

    /**
     * 是否是华为机型
     */
    val isHuawei: Boolean
        get() {
            // BRAND may be null, and then both checks give false. Otherwise a case-insensitive
            // match on "huawei" or "honor" returns true.
            val brand: String? = Build.BRAND
            return brand?.contains("huawei", ignoreCase = true) ?: false || brand?.contains(
                "honor",
                ignoreCase = true
            ) ?: false
        }

    // 机型是否在支持范围内，当前始终返回 true
    @JvmStatic
    fun isSupported(context: Context, rate: Double): Boolean {
        return true
    }

    /**
     * 显示用户协议或隐私政策
     */
    fun showUserAgreement(
        activity: FragmentActivity,
        title: String,
        url: String
    ) {
        val webDialog = CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_user_agreement)
            .setCancelable(true)
            .setOnCreatedListener { view, dialogFragment ->
                dialogFragment.childFragmentManager.beginTransaction()
                    .replace(R.id.user_agreement_web, SystemWebFragment.newInstance(url))
                    .commit()
            }.build()
        // The tag identifies this dialog in the activity's support fragment manager.
        webDialog.show(activity.supportFragmentManager, "must_read_dialog")
    }
}
