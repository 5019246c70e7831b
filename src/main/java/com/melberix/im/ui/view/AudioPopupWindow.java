/*
 * Shows a square recording popup while a voice button is held and drives the shared VoiceRecorder
 * from that button's touch events. A press resets the views, shows the popup and starts recording.
 * Dragging far enough up switches to a cancel state, and a release marks the recording cancelled
 * if it is in that state, then stops it and hides the popup. Recorder progress becomes a seconds
 * counter, then a countdown near the limit, and recording stops on its own at the limit. Results
 * go to the listener set through setIMRecordResultListener, and a lifecycle callback lets the host
 * cancel and stop recording when it stops.
 */
package com.melberix.im.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.melberix.im.IdRes2;
import com.melberix.im.ImResIdsOne;
import com.melberix.im.LayoutRes2;
import com.melberix.im.StringRes2;
import com.melberix.im.helper.VoiceRecorder;
import com.melberix.im.listener.FileDownloadCallback;
import com.melberix.im.listener.ProgressDownloadCallback;

import java.io.File;

/**
 * @description: 录音弹出框
 */
public class AudioPopupWindow {
    private static final String TAG = "VoicePopupWindow";
    /**
     * 录音开始倒计时的时长(s)
     */
    private static int BEGIN_COUNT_DOWN_TIME_LENGTH = 54;
    /**
     * 最大录音时长
     */
    private static int MAX_RECORDING_TIME_LENGTH = 60;
    private int mWidth;

    private PopupWindow voicePopupWindow;
    private AnimationDrawable animationDrawable;

    private final View voiceTooShortView;
    private final View voiceIconLayout;
    private TextView operatePromptView;
    private TextView countDownView;
    private TextView timerCountView = null;

    private final ImageView img_cancel_record;
    private Context context;
    private DismissTask dismissVoicePopupWindowTask;
    /**
     * True while the finger is dragged into the cancel area; read on release to decide whether the
     * recording is marked cancelled.
     */
    private boolean cancel_mode = false;
    private FileDownloadCallback imRecordResultListener;
    private FragmentLifecycleCallback fragmentLifecycleCallback;
    /**
     * Receives recorder progress in milliseconds plus the final result. Widget updates are posted
     * to timerCountView so they run on its UI thread.
     */
    private ProgressDownloadCallback imRecordProgressListener = new ProgressDownloadCallback() {
        /**
         * 未开始倒计时时显示录音时长
         * @param time
         */
        private void showTimerCount(long time) {
            String strTimerCount = String.format(context.getString(StringRes2.recordingTimerFormat), time);
            timerCountView.setVisibility(View.VISIBLE);
            timerCountView.setText(strTimerCount);
        }

        /**
         * 录音开始倒计时时显示倒计时
         * @param time
         */
        private void showCountDown(long time) {
            timerCountView.setText("");
            timerCountView.setVisibility(View.INVISIBLE);
            countDownView.setVisibility(View.VISIBLE);
            // Shows the remaining seconds: at 54.5 s elapsed, time is 55 and the text shows 5.
            String downStr = String.format(context.getString(StringRes2.countDownFormat), MAX_RECORDING_TIME_LENGTH - time);
            countDownView.setText(downStr);

            // Once the rounded-up time reaches the limit, the recorder is stopped and the popup
            // closed without waiting for the finger to lift; at 59001 ms, for example, time rounds
            // up to 60.
            if (time >= MAX_RECORDING_TIME_LENGTH) {
                VoiceRecorder.INSTANCE.stop(context);
                countDownView.setVisibility(View.INVISIBLE);
                voicePopupWindow.dismiss();
            }
        }

        @Override
        public void onProgress(long curTime) {
            // Rounds milliseconds up to whole seconds: 1500 gives 2, 2000 gives 2 and 0 gives 0.
            long time = curTime / 1000 + (curTime % 1000 == 0 ? 0 : 1);
            // The branch tests the rounded-down seconds, so the counter shows until 54000 ms and
            // the countdown shows from then on.
            if (curTime / 1000 < BEGIN_COUNT_DOWN_TIME_LENGTH) {
                if (timerCountView != null) {
                    timerCountView.post(() -> showTimerCount(time));
                }
            } else {
                if (timerCountView != null) {
                    timerCountView.post(() -> showCountDown(time));
                }
            }
        }

        @Override
        public void onFail(String msg, int code) {
            if (imRecordResultListener != null) {
                imRecordResultListener.onFail(msg, code);
            }
        }

        @Override
        public void onSuccess(long curTime, File output) {
            if (imRecordResultListener != null) {
                imRecordResultListener.onSuccess(curTime, output);
            }
        }
    };

    public AudioPopupWindow(Context context, int width) {
        this.context = context;
        this.mWidth = width;
        View v = LayoutInflater.from(context).inflate(LayoutRes2.voicePopup, null);

        // The popup is square, width by width. It is made non-focusable and non-touchable below,
        // so it receives no touch events while the button is held.
        this.voicePopupWindow = new PopupWindow(v, width, width, true);
        ImageView voiceAnimationView = (ImageView) v.findViewById(IdRes2.voiceAnimation);
        // The animation view's drawable must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) voiceAnimationView.getDrawable();
        voiceTooShortView = v.findViewById(IdRes2.voiceTooShort);
        voiceIconLayout = v.findViewById(IdRes2.voiceIcon);
        operatePromptView = (TextView) v.findViewById(IdRes2.operatePrompt);
        countDownView = (TextView) v.findViewById(IdRes2.countDown);
        timerCountView = (TextView) v.findViewById(IdRes2.timerCount);
        img_cancel_record = (ImageView) v.findViewById(IdRes2.cancelRecord);
        voicePopupWindow.setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        voicePopupWindow.setOutsideTouchable(false);
        voicePopupWindow.setTouchable(false);
        voicePopupWindow.setFocusable(false);
        voicePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal toggles the frame animation's running state and stops the recorder's
                // timer.
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                } else {
                    animationDrawable.start();
                }
                VoiceRecorder.INSTANCE.stopTimer();
            }
        });
        dismissVoicePopupWindowTask = new DismissTask();
        fragmentLifecycleCallback = new FragmentLifecycleCallback() {


            @Override
            public void onStart() {

            }

            // When the host stops during a recording, the recording is flagged cancelled before
            // stop is called, and then the popup is closed.
            @Override
            public void onStop() {
                VoiceRecorder recorder = VoiceRecorder.INSTANCE;
                recorder.markCancelled();
                recorder.stop(context);
                if (voicePopupWindow != null) {
                    voicePopupWindow.dismiss();
                }
            }
        };
    }

    /**
     * The first argument sets the too-short view; the second is shared by the icon layout and the
     * prompt text; the countdown is always hidden.
     */
    private void resetPopupWindowView(int voiceTooShortVisibility, int voiceIconVisibility) {
        voiceTooShortView.setVisibility(voiceTooShortVisibility);
        voiceIconLayout.setVisibility(voiceIconVisibility);
        operatePromptView.setVisibility(voiceIconVisibility);
        countDownView.setVisibility(View.INVISIBLE);
    }

    /**
     * Switches between the cancel look (only the cancel icon and a cancel prompt) and the normal
     * look (icon, timer and recording prompt, with the cancel icon hidden).
     */
    private void showCancelTip(boolean displayCancel) {
        if (displayCancel) {
            voiceTooShortView.setVisibility(View.INVISIBLE);
            voiceIconLayout.setVisibility(View.INVISIBLE);
            countDownView.setVisibility(View.INVISIBLE);
            timerCountView.setVisibility(View.INVISIBLE);

            img_cancel_record.setVisibility(View.VISIBLE);

            operatePromptView.setTextColor(operatePromptView.getResources().getColor(
                    ImResIdsOne.translucentWhiteColorId));
            operatePromptView.setText(StringRes2.cancelRecordPrompt);
        } else {
            operatePromptView.setTextColor(operatePromptView.getResources().getColor(
                    ImResIdsOne.grayTextColorId));
            operatePromptView.setText(StringRes2.recordPrompt);

            img_cancel_record.setVisibility(View.INVISIBLE);

            voiceIconLayout.setVisibility(View.VISIBLE);
            timerCountView.setVisibility(View.VISIBLE);
        }
    }

    public FragmentLifecycleCallback getFragmentLifecycleCallback() {
        return fragmentLifecycleCallback;
    }

    /**
     * Closes the popup, clears the recorder's cancelled flag and drops the result listener, so
     * later recorder results are not forwarded.
     */
    public void onDestroy() {
        if (voicePopupWindow != null) {
            voicePopupWindow.dismiss();
        }
        VoiceRecorder.INSTANCE.clearCancelled();
        imRecordResultListener = null;
    }

    public void onSendVoiceButtonTouched(View anchor, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The reset before showing makes the too-short view and the countdown start hidden
                // for the new recording.
                resetPopupWindowView(View.INVISIBLE, View.VISIBLE);
                show(anchor);
                VoiceRecorder.INSTANCE.start(context, imRecordProgressListener);
                break;
            case MotionEvent.ACTION_UP:
                // The cancelled flag must be set before stop so that it applies to the recording
                // being stopped.
                if (cancel_mode) {
                    VoiceRecorder.INSTANCE.markCancelled();
                }
                VoiceRecorder.INSTANCE.stop(context);
                voicePopupWindow.dismiss();
                resetPopupWindowView(View.INVISIBLE, View.VISIBLE);
                break;
            case MotionEvent.ACTION_MOVE:
                // y is in pixels relative to the button's top, so a negative value means above it.
                // Moving more than 90 px above enters cancel mode, moving more than 20 px below
                // the top leaves it, and in between the mode is kept, so small moves do not flip
                // it.
                if (event.getY() < -90) {
                    showCancelTip(true);
                    cancel_mode = true;
                } else if (event.getY() > 20) {
                    showCancelTip(false);
                    cancel_mode = false;
                }
                break;
        }
    }

    public void recycle() {
        this.context = null;
    }

    public AudioPopupWindow setIMRecordResultListener(FileDownloadCallback imRecordResultListener) {
        this.imRecordResultListener = imRecordResultListener;
        return this;
    }

    public void reset() {
    }

    public void show(View anchor) {
        // Places the popup above the anchor: the y offset lifts it from the anchor's bottom by its
        // own height mWidth, the anchor's height and 16 dp. With a 200x100 px anchor, mWidth 300
        // and density 1, the offsets are x -103 and y -416.
        voicePopupWindow.showAsDropDown(anchor, -(anchor.getMeasuredWidth() / 2 + SizeUtils.dp2px(3.0F)), -(mWidth + SizeUtils.dp2px(16.0F) + anchor.getMeasuredHeight()));
        animationDrawable.start();
    }

    private class DismissTask implements Runnable {
        @Override
        public void run() {
            resetPopupWindowView(View.INVISIBLE, View.VISIBLE);
            voicePopupWindow.dismiss();
        }
    }

    public interface FragmentLifecycleCallback {
        void onStop();

        void onStart();
    }
}
