/*
 * Connects the web view's file input, console output and media-permission requests to the host
 * Activity. onShowFileChooser stores the page's callback in filePathCallback, and
 * requestFileChooser checks the storage or image permission, asking through a tip dialog when it
 * is missing. openFileChooser then launches a system picker under request code 0x9001. The host
 * must forward its onActivityResult here, which answers the stored callback and clears it; a
 * refused permission answers it with null instead.
 */
package com.melberix.kittenweb;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import app.dialog.SimpleTipDialog;
import app.rx.PermissionRequester;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import com.melberix.kittenweb.t.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 文件选择
 */
public class FileChooserChromeClient extends WebChromeClient {

    private Activity activity;

    public FileChooserChromeClient(Activity activity) {
        this.activity = activity;
    }

    private void openFileChooser() {
        // Create file chooser intent
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        // 0x9001 must match the check in onActivityResult, or a picked file never reaches the
        // page.
        activity.startActivityForResult(Intent.createChooser(intent, "Choose")
                , 0x9001);

    }

    public static boolean hasPermission(Context context, String permission) {
        return PermissionChecker.isGranted(context, permission);
    }

    private List<String> permissions = Arrays.asList(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});

    private boolean requestFileChooser() {
        String permission;
        // From API 33 storage access is split into media permissions, so image read access is
        // checked there instead.
        if (Build.VERSION.SDK_INT >= 33) {
            permission = "android.permission.READ_MEDIA_IMAGES";
        } else {
            permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        }
        boolean hasPermission = hasPermission(activity, permission);
        if (hasPermission) {
            //有权限直接选择文件
            openFileChooser();
        } else {
            // The runtime request is made only inside the lambda handed to the tip dialog, so
            // nothing is asked until the dialog invokes it.
            SimpleTipDialog.INSTANCE.showTipDialog(activity,
                    activity.getString(PermissionStrings.storageTitle),
                    activity.getString(PermissionStrings.storageMessage),
                    null, (Function0<Unit>) () -> {
                        //没有权限要动态申请
                        PermissionRequester.INSTANCE.requestPermissions(activity, new String[]{permission}, result -> {
                            // Re-checks the permission instead of trusting the request result,
                            // then either opens the picker or completes the page's pending request
                            // with null.
                            if (hasPermission(activity, permission)) {
                                openFileChooser();
                            } else if (filePathCallback != null) {
                                try {
                                    filePathCallback.onReceiveValue(null);
                                } catch (Exception e) {
                                    // 回调异常时忽略
                                }
                                // Cleared after answering so a later cancelled result cannot
                                // answer the same callback again.
                                filePathCallback = null;
                            }
                            return null;
                        });
                        return null;
                    });
        }
        // Reflects only the check made before any dialog; if the permission is granted later the
        // picker still opens, but this call has already returned false.
        return hasPermission;
    }

    private ValueCallback<Uri[]> filePathCallback;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // -1 is Activity.RESULT_OK, so only a success for this request code delivers a file;
            // if data is null the page receives a one-element array holding null.
            if (resultCode == -1 && requestCode == 0x9001 && filePathCallback != null) {
                Uri result = data != null ? data.getData() : null;
                filePathCallback.onReceiveValue(new Uri[]{result});
                filePathCallback = null;
            } else if (resultCode == 0) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        } catch (Exception e) {
            // 回调异常时忽略
        }
    }


    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        AppLogger.INSTANCE.debug("KittenConsole", consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onPermissionRequest(PermissionRequest request) {
        // Only the camera and the microphone are granted, and each only while the app holds its
        // permission; any other request is denied.
        List<String> granted = new ArrayList<>();
        for (String resource : request.getResources()) {
            if ((android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource) && hasPermission(activity, Manifest.permission.CAMERA))
                    || (android.webkit.PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource) && hasPermission(activity, Manifest.permission.RECORD_AUDIO))) {
                granted.add(resource);
            }
        }
        // The grant holds only the matched subset: a request for video and audio while only CAMERA
        // is held grants video alone.
        if (granted.isEmpty()) {
            request.deny();
        } else {
            request.grant(granted.toArray(new String[0]));
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Stored before the permission flow because both the picker result and the denial path
        // answer it later; a second call replaces an earlier callback without answering it.
        this.filePathCallback = filePathCallback;
        return requestFileChooser();
    }
}
