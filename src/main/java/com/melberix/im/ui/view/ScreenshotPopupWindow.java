/*
 * Shows a captured bitmap in a popup with preview, cancel and send actions. Tapping the image
 * opens a full preview and cancel just dismisses. Send saves the bitmap as a JPEG at a new cache
 * path and passes that path to the listener set through setOnSendBtnClickListener. Dismissing by
 * any route recycles the bitmap and clears mBitmap, so the instance holds the bitmap only until
 * its first dismissal.
 */
package com.melberix.im.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.ImageUtils;
import com.melberix.im.IdRes2;
import com.melberix.im.LayoutRes2;
import com.melberix.im.helper.ImagePreviewConfig;
import com.melberix.im.helper.MediaCache;

public class ScreenshotPopupWindow {

    private final PopupWindow popupWindow;
    private Bitmap mBitmap;
    private final Context context;
    private OnSendBtnClickListener sendBtnClickListener;

    public ScreenshotPopupWindow(Context context, Bitmap bitmap) {
        this.context = context;
        mBitmap = bitmap;
        View contentView = LayoutInflater.from(context).inflate(LayoutRes2.popup_screenshot, null);
        View btnCancel = contentView.findViewById(IdRes2.btn_cancel);
        View btnSend = contentView.findViewById(IdRes2.btn_send);
        ImageView imageView = contentView.findViewById(IdRes2.iv_pic);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePreviewConfig.get().previewBitmap(context, bitmap);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the send tap does nothing: no file is written and the popup
                // stays open.
                if (null != sendBtnClickListener) {
                    String path = MediaCache.INSTANCE.newScreenshotPath();
                    // Saved before dismiss because dismiss recycles mBitmap through the dismiss
                    // listener.
                    ImageUtils.save(mBitmap, path, Bitmap.CompressFormat.JPEG);
                    sendBtnClickListener.onSendBtnClick(path);
                    dismiss();
                }
            }
        });

        // The true focusable flag passed here is overridden by setFocusable(false) below.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.getContentView().measure(0, 0);
        popupWindow.setHeight(popupWindow.getContentView().getMeasuredHeight());
        popupWindow.setWidth(popupWindow.getContentView().getMeasuredWidth());
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        // Frees the bitmap's pixels when the popup closes, whether by cancel, send, outside touch
        // or a dismiss() call.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
            }
        });
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public ScreenshotPopupWindow setOnSendBtnClickListener(OnSendBtnClickListener sendBtnClickListener) {
        this.sendBtnClickListener = sendBtnClickListener;
        return this;
    }

    public void show(View parent) {
        // Integer division truncates before multiplying: a width of 505 gives x = -(50 x 7) =
        // -350, and an anchor height of 120 gives y = 60, half its height below its bottom edge.
        popupWindow.showAsDropDown(parent, -popupWindow.getContentView().getMeasuredWidth() / 10 * 7, parent.getHeight() / 10 * 5);
    }

    public interface OnSendBtnClickListener {
        void onSendBtnClick(String path);
    }
}
