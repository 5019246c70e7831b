/*
 * Shows a one-off text summary of the user, the app and the device in the personalContent view.
 * onBindView makes the content visible and then builds the summary once. loadData and loadData2
 * are empty, so the text stays as it was when the view was bound. The permissions line comes from
 * getEnabledPermissions, which checks the first three entries of
 * PermissionFragment.getRequiredPermissions and turns each granted one into a label through
 * getPermissionLabel.
 */
package com.melberix.octopus.module.personal.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.debug.SizeFormatter
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.Utils
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.databinding.FragmentOperationMonitorBinding
import com.melberix.octopus.module.account.ui.PermissionFragment
import com.melberix.octopus.utils.AccountManager
import java.text.SimpleDateFormat
import java.util.Date

class OperationMonitorFragment : BaseFragment<FragmentOperationMonitorBinding>() {

    companion object {

        fun newInstance(): OperationMonitorFragment {
            return OperationMonitorFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_operation_monitor
    }

    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
        showDeviceInfo(mBinding())
    }

    override fun loadData() {
    }

    override fun loadData2() {
    }

    private fun showDeviceInfo(binding: FragmentOperationMonitorBinding) {
        // Each line is a string resource label followed directly by its value, with a newline
        // between lines and none after the last. App memory gets an MB suffix here, while device
        // memory and storage are appended exactly as SizeFormatter returns them.
        binding.personalContent.text = StringBuilder()
            .append(getString(R.string.user_id))
            .append("${AccountManager.userId}")
            .append("\n")
            .append(getString(R.string.sw_version))
            .append(AppUtils.getAppVersionName())
            .append("\n")
            .append(getString(R.string.device_model))
            .append(DeviceUtils.getModel())
            .append("\n")
            .append(getString(R.string.system_version))
            .append(DeviceUtils.getSDKVersionName())
            .append("\n")
            .append(getString(R.string.current_net))
            .append(NetworkUtils.getNetworkType())
            .append("\n")
            .append(getString(R.string.enable_permission))
            .append(getEnabledPermissions())
            .append("\n")
            .append(getString(R.string.cpu_core))
            .append(Runtime.getRuntime().availableProcessors())
            .append("\n")
            .append(getString(R.string.app_memory_use))
            .append(SizeFormatter.appMemory())
            .append("MB")
            .append("\n")
            .append(getString(R.string.device_memory_use))
            .append(SizeFormatter.getMemoryInfo(activity))
            .append("\n")
            .append(getString(R.string.storage_use))
            .append(SizeFormatter.getStorageInfo(activity))
            .append("\n")
            .append(getString(R.string.current_time))
            .append("${SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                Date()
            )}")
            .toString()
    }

    // Labels of the granted permissions among the first three required ones
    fun getEnabledPermissions(): String {
        val builder = StringBuilder()
        // Indices 0 to 2 are read without a size check, so the required list must hold at least
        // three entries or this throws.
        for (i in 0..2) {
            val permission = PermissionFragment.getRequiredPermissions()[i]
            // The check runs against the application context from Utils.getApp, not the fragment's
            // own context.
            if (ContextCompat.checkSelfPermission(
                    Utils.getApp(),
                    permission
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                builder.append(getPermissionLabel(permission))
                // The separator is added only after a granted first or second entry. If all three
                // are granted the result is "A、B、C"; if none are granted it is an empty string.
                if (i == 0 || i == 1) {
                    builder.append("、")
                }
            }
        }
        return builder.toString()
    }

    fun getPermissionLabel(permission: String): String {
        // Only these three permissions have labels. Any other permission maps to an empty string,
        // so it adds nothing visible to the list.
        return when (permission) {
            Manifest.permission.RECORD_AUDIO -> {
                getString(R.string.permission_mic)
            }
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                getString(R.string.permission_photo)
            }
            Manifest.permission.CAMERA -> {
                getString(R.string.permission_camera)
            }
            else -> ""
        }
    }
}
