/*
 * Callback for a permission request's outcome: requested, granted and denied arrays, plus a
 * granted notice.
 */
package com.cretin.tools.fanpermission;

public interface PermissionCheckListener {
    /**
     * 权限申请结果的监听
     */
    void onPermissionResult(String[] permissions, String[] granted, String[] denied);

    /**
     * 权限通过的回调
     */
    void onPermissionGranted();

}
