package com.cretin.tools.fanpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that FanPermissionBuilder.start adds to the activity: it asks for the permissions
 * that are not granted yet and reports the outcome to its PermissionCheckListener, then removes itself.
 */
public class FanPermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 1001;
    private PermissionCheckListener listener;

    public static FanPermissionFragment newInstance(String[] permissions, FanPermissionConfig config) {
        FanPermissionFragment fragment = new FanPermissionFragment();
        Bundle args = new Bundle();
        args.putStringArray("permissions", permissions);
        args.putParcelable("config", config);
        fragment.setArguments(args);
        return fragment;
    }

    public FanPermissionFragment setPermissionCheckListener(PermissionCheckListener listener) {
        this.listener = listener;
        return this;
    }

    public void start(Activity activity) {
        activity.getFragmentManager().beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> missing = new ArrayList<>();
        for (String permission : getArguments().getStringArray("permissions")) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            finish();
            if (listener != null) listener.onPermissionGranted();
        } else {
            requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * A refused permission the system will ask for again is denied; one refused with "don't ask again"
     * is force-denied. The listener gets (granted, denied, forceDenied).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> forceDenied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
            else if (shouldShowRequestPermissionRationale(permissions[i])) denied.add(permissions[i]);
            else forceDenied.add(permissions[i]);
        }
        Activity activity = getActivity();
        FanPermissionConfig config = getArguments().getParcelable("config");
        finish();
        // With the config enabled, force-denied permissions get the tip and a way to the settings screen.
        if (config != null && config.isEnabled() && !forceDenied.isEmpty() && activity != null) {
            new AlertDialog.Builder(activity).setMessage(config.getTip())
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> activity.startActivity(
                    new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", activity.getPackageName(), null))))
                .show();
        }
        if (listener == null) return;
        if (denied.isEmpty() && forceDenied.isEmpty()) listener.onPermissionGranted();
        else listener.onPermissionResult(granted.toArray(new String[0]), denied.toArray(new String[0]), forceDenied.toArray(new String[0]));
    }

    private void finish() {
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
