/*
 * Checks a runtime permission, treating API levels below 23 as granted and any exception as
 * denied.
 */
package com.melberix.kittenweb;

import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionChecker {

    public static final boolean isGranted(Context context, String permission) {

        try {
            if (Build.VERSION.SDK_INT >= 23) {
                int result = ContextCompat.checkSelfPermission(context, permission);
                // 0 is PackageManager.PERMISSION_GRANTED; any other result returns false.
                if (result != 0) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
