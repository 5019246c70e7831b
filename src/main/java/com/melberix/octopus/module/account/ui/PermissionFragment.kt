/*
 * Shows three runtime permissions (microphone, storage, camera), each bound to a
 * PermissionItemView, and drives their request and display. onBindView inflates the list, maps
 * each permission string to its item in permissionViews and builds one batch request; results from
 * it and from single-item re-requests all return through the shared PermissionResultCallback. Each
 * result marks items done or not done via updateItemState, which rewires the item's click handler
 * and refreshes the tip text. The first finished result sets requestFinished, notifies the
 * listener once and enables the items, while onResume re-checks live status so changes made in
 * settings show on return.
 */
package com.melberix.octopus.module.account.ui

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.melberix.im.SoundEffects
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.base.ui.extensions.setClickListener
import com.melberix.octopus.databinding.FragmentPermissionContentBinding
import com.melberix.octopus.ui.CommonDialogFragment
import com.cretin.tools.fanpermission.FanPermissionBuilder
import com.cretin.tools.fanpermission.PermissionCheckListener

/**
 * 权限请求界面
 */
class PermissionFragment : BaseFragment<FragmentPermissionContentBinding>() {

    // 权限状态
    private var micItem: PermissionItemView? = null
    private var photoItem: PermissionItemView? = null
    private var cameraItem: PermissionItemView? = null
    /**
     * Keyed by permission string and filled in onBindView; the mark methods ignore permissions
     * with no entry here, and an entry is null when the inflated layout lacks that item id.
     */
    private val permissionViews = ArrayMap<String, PermissionItemView?>()
    // 权限的请求与回调
    private var permissionRequest: FanPermissionBuilder? = null
    /**
     * One instance shared by the batch request and every single-item request, so all results go
     * through the same marking and finish logic.
     */
    private val permissionCallback = PermissionResultCallback()

    // 权限请求 - 是否已经完成权限请求
    private var listener: OnAllPermFinishedListener? = null
    /**
     * Set only in notifyRequestFinished and cleared only in resetPermissionRequest; it lets a
     * listener attached after the result still be called.
     */
    private var requestFinished = false

    // 权限列表 - 是否允许使用
    private var itemsEnabled = false

    /**
     * Layout for the content stub; the value 0 falls back to the default permission list layout.
     */
    private var layoutRes: Int = 0

    companion object {
        private val requiredPermissions = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )

        fun getRequiredPermissions() = requiredPermissions

        /**
         * True only if each of the three permissions is granted, checked against the application
         * context, so it works without an attached fragment.
         */
        fun areAllPermissionsGranted() = getRequiredPermissions().all {
            ContextCompat.checkSelfPermission(Utils.getApp(), it) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * The flag is stored before binding so onBindView applies it; with the default false,
         * items stay disabled until the first request result arrives.
         */
        fun newInstance(itemsEnabled: Boolean = false) = PermissionFragment().also {
            it.itemsEnabled = itemsEnabled
        }
    }

    interface OnAllPermFinishedListener {
        fun onRequestAllPermFinished()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads grant state on each resume, for example after returning from a settings screen,
        // so item backgrounds and the tip match changes made outside the app.
        checkPermissions()
    }

    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
        // 加载权限列表
        mBinding().contentStub.getViewStub().takeIf { it != null }?.apply {
            layoutResource = layoutRes.takeIf { it != 0 } ?: R.layout.layout_permission_list
            inflate()
        }
        // Items are looked up after inflation because they live in the stubbed layout.
        micItem = view?.findViewById(R.id.permission_item_mic)
        photoItem = view?.findViewById(R.id.permission_item_pic)
        cameraItem = view?.findViewById(R.id.permission_item_camera)
        permissionViews[Manifest.permission.RECORD_AUDIO] = micItem
        permissionViews[Manifest.permission.WRITE_EXTERNAL_STORAGE] = photoItem
        permissionViews[Manifest.permission.CAMERA] = cameraItem
        // 权限请求
        activity?.run {
            // The builder is created only while attached to an activity; otherwise
            // permissionRequest stays null and resetPermissionRequest does nothing. It is not
            // started here.
            permissionRequest = FanPermissionBuilder.create(this).apply {
                requiredPermissions.forEach { addPermission(it) }
                setListener(permissionCallback)
            }
        }
        // 设置权限列表项的可用性
        setItemsEnabled(itemsEnabled)
    }

    override fun getLayoutId() = R.layout.fragment_permission_content

    override fun loadData() {}

    override fun lazyLoad() {}

    override fun loadData2() {}

    // 权限请求 - 重新发起权限请求
    fun resetPermissionRequest() {
        // Cleared before starting so the next result can notify the listener and enable the items
        // again.
        requestFinished = false
        permissionRequest?.start()
    }

    // 权限请求 - 设置请求完成的回调
    fun setOnAllPermFinishedListener(listenerRequest: OnAllPermFinishedListener) {
        this.listener = listenerRequest
        // A listener set after the request already finished is called at once, so callers don't
        // miss the event.
        if (requestFinished) {
            listenerRequest.onRequestAllPermFinished()
        }
    }

    // 申请权限
    inner class PermissionResultCallback : PermissionCheckListener {
        // 权限请求完成
        override fun onPermissionGranted() {
            // Finishing first sets itemsEnabled, so the tip text refreshed by the marks below is
            // not skipped by its early return.
            notifyRequestFinished()
            if (areAllPermissionsGranted()) {
                markAllPermissionsGranted()
            }
        }

        // 权限请求结果：已授权、已拒绝、永久拒绝
        override fun onPermissionResult(granted: Array<String>?, denied: Array<String>?, deniedForever: Array<String>?) {
            // Each array may be null; permissions absent from permissionViews are ignored.
            granted?.forEach { markPermissionGranted(it) }
            denied?.forEach { markPermissionDenied(it) }
            deniedForever?.forEach { permission ->
                markPermissionDenied(permission)
                activity?.run {
                    // When the system won't show a rationale for a permission, a non-cancelable
                    // dialog names it and offers the settings screen; one dialog is shown for each
                    // such permission.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        CommonDialogFragment.newBuilder()
                            .setContentLayoutId(R.layout.layout_dialog_go_permissions)
                            .setCancelable(false)
                            .setOnCreatedListener { view, dialogFragment ->
                                view.findViewById<TextView>(R.id.no_permission_dialog_desc).text =
                                    this@PermissionFragment.getString(R.string.no_permission_dialog, getPermissionDescription(permission))
                                view.findViewById<View>(R.id.cancel_btn).setClickListener(listener = {
                                    SoundEffects.playButtonClick()
                                    dialogFragment.dismiss()
                                })
                                // Navigation runs before dismiss, and every navigation path
                                // catches its own failures, so the dialog always closes.
                                view.findViewById<View>(R.id.enter_btn).setClickListener(listener = {
                                    SoundEffects.playButtonClick()
                                    openBrandPermissionSettings()
                                    dialogFragment.dismiss()
                                })
                            }
                            .build()
                            .show(childFragmentManager, "no_perm_go_settings")
                    }
                }
            }
            // Either callback can finish the request; the requestFinished guard limits the
            // listener call and enabling to the first one.
            notifyRequestFinished()
        }
    }

    // 权限状态更新
    private fun updateItemState(itemView: PermissionItemView?, permission: String, isDone: Boolean) {
        itemView?.run {
            when {
                isDone -> {
                    setDone(true)
                    // Clearing the listener stops a granted item from starting another request.
                    setOnClickListener(null)
                }
                else -> {
                    setDone(false)
                    // A not-done item requests only its own permission with the shared callback,
                    // so its result updates the list the same way the batch request does; the
                    // item's context must be an Activity.
                    setClickListener(listener = {
                        SoundEffects.playButtonClick()
                        FanPermissionBuilder.create(it.context as Activity)
                            .addPermission(permission)
                            .setListener(permissionCallback)
                            .start()
                    })
                }
            }
        }
        // Runs even when itemView is null; it returns early while items are disabled.
        refreshTipText()
    }

    // 检查权限
    private fun checkPermissions() {
        when {
            // When all are granted, every item is marked done; otherwise each permission is
            // checked and marked on its own.
            areAllPermissionsGranted() -> markAllPermissionsGranted()
            else -> getRequiredPermissions().forEach {
                when (ContextCompat.checkSelfPermission(Utils.getApp(), it)) {
                    PackageManager.PERMISSION_GRANTED -> markPermissionGranted(it)
                    else -> markPermissionDenied(it)
                }
            }
        }
    }

    /**
     * Any other permission yields an empty description in the dialog text.
     */
    private fun getPermissionDescription(permission: String) = when (permission) {
        Manifest.permission.RECORD_AUDIO -> getString(R.string.permission_mic)
        Manifest.permission.WRITE_EXTERNAL_STORAGE -> getString(R.string.permission_photo)
        Manifest.permission.CAMERA -> getString(R.string.permission_camera)
        else -> ""
    }

    private fun getAppPackageName() = Utils.getApp().packageName

    // 跳转到应用详情界面
    private fun openAppDetailsSettings() {
        // Opens the system app-details screen for this package; a failure to start it shows a
        // toast instead of throwing.
        try {
            Intent().run {
                action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                data = Uri.fromParts("package", getAppPackageName(), null)
                startActivity(this)
            }
        } catch (exception: Exception) {
            showToast("跳转失败！")
        }
    }

    // 跳转到华为应用管理 - 权限管理
    private fun openHuaweiPermissionManager() {
        try {
            Intent().run {
                // Launches a vendor permission screen as a new task; any failure falls back to the
                // app-details screen.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                component = ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity")
                startActivity(this)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            openAppDetailsSettings()
        }
    }

    // 跳转到小米应用管理 - 权限管理
    private fun openMiuiPermissionEditor() = try {
        // Tries the first editor class, then a second class name, then app details; each step runs
        // only if the one before it threw.
        Intent("miui.intent.action.APP_PERM_EDITOR").run {
            setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
            putExtra("extra_pkgname", getAppPackageName())
            startActivity(this)
        }
    } catch (exception: Exception) {
        try {
            Intent("miui.intent.action.APP_PERM_EDITOR").run {
                setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
                putExtra("extra_pkgname", getAppPackageName())
                startActivity(this)
            }
        } catch (ignored: Throwable) {
            openAppDetailsSettings()
        }
    }

    // 跳转到各个厂商的权限管理界面
    private fun openBrandPermissionSettings() {
        // Brand is lowercased so any casing of the listed names matches; unmatched brands go to
        // app details.
        val brand = Build.BRAND
        when {
            TextUtils.equals(brand.lowercase(), "redmi") || TextUtils.equals(brand.lowercase(), "xiaomi") -> openMiuiPermissionEditor()
            TextUtils.equals(brand.lowercase(), "huawei") || TextUtils.equals(brand.lowercase(), "honor") -> openHuaweiPermissionManager()
            else -> openAppDetailsSettings()
        }
    }

    // 权限请求结束
    private fun notifyRequestFinished() {
        // The guard fires the listener and enables items at most once per request round.
        if (!requestFinished) {
            requestFinished = true
            listener?.onRequestAllPermFinished()
            setItemsEnabled(true)
        }
    }

    // 是否允许使用
    private fun setItemsEnabled(enabled: Boolean) {
        // Disabled items hide their go-settings label; the stored flag also gates refreshTipText.
        permissionViews.values.forEach { it?.setEnabled(enabled) }
        itemsEnabled = enabled
    }

    // 权限的状态
    private fun markAllPermissionsGranted() {
        getRequiredPermissions().forEach { markPermissionGranted(it) }
    }

    private fun markPermissionGranted(permission: String) {
        // Permissions without a mapped view are ignored.
        permissionViews[permission]?.let { updateItemState(it, permission, true) }
    }

    private fun markPermissionDenied(permission: String) {
        permissionViews[permission]?.let { updateItemState(it, permission, false) }
    }

    private fun refreshTipText() {
        // No tip is shown while items are disabled, which is the case before the first result
        // unless newInstance enabled them.
        if (!itemsEnabled) return
        when {
            areAllPermissionsGranted() -> mBinding().contentText.text = getString(R.string.login_permission_granted_tip)

            else -> {
                // Labels of denied permissions are joined in this fixed order; for example, with
                // only the camera denied, result holds just the camera label.
                val list = arrayListOf(
                    Manifest.permission.RECORD_AUDIO to "【访问麦克风】",
                    Manifest.permission.WRITE_EXTERNAL_STORAGE to "【访问手机相册】",
                    Manifest.permission.CAMERA to "【访问摄像头】"
                )
                var result = ""
                list.forEach {
                    val result1 = ContextCompat.checkSelfPermission(Utils.getApp(), it.first)
                    if (result1 == PackageManager.PERMISSION_DENIED) result += it.second
                }
                // The joined labels are formatted into the ungranted tip string.
                mBinding().contentText.text = getString(R.string.login_permission_ungranted_tip, result)
            }
        }
    }
}
