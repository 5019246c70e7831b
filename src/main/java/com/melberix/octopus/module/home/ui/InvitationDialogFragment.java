/*
 * Shows a top-aligned invitation pop-up with an "open letter" button. Creating the fragment
 * reports click event 3004. Tapping the button reports exposure 3006, requests the click sound
 * asset and notifies the optional OpenLetterListener. The pop-up does not dismiss itself when
 * tapped.
 */
package com.melberix.octopus.module.home.ui;

import android.media.SoundPool;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.overlay.SoftLightOverlay;

import com.melberix.im.ImHelper;
import com.melberix.im.helper.SoundEffectPlayer;
import com.melberix.octopus.R;
import com.melberix.octopus.base.ui.helper.ReportHelper;
import com.melberix.octopus.utils.ResourceUtils;

public class InvitationDialogFragment extends ImmersiveDialogFragment implements View.OnClickListener {
    private ImageView openLetterButton;
    private LinearLayout invitationPop;
    /**
     * Optional; when null, the tap still reports and requests the sound but nothing else happens.
     */
    public OpenLetterListener listener;

    /**
     * Called from onStart before super.onStart(). It pins the dialog window to the top of the
     * screen and turns off window animations, and does nothing when there is no dialog.
     */
    private void applyWindowGravity() {
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            window.setGravity(Gravity.TOP);
            window.setWindowAnimations(R.style.DialogNoAnimation);
        }
    }

    /**
     * Returns this so it can be chained with show().
     */
    public InvitationDialogFragment setListener(OpenLetterListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.open_letter) {
            ReportHelper.INSTANCE.reportExposure(3006);
            SoundEffectPlayer.getInstance(ImHelper.INSTANCE.getApplication()).loadAsset("btn_click.mp3", new SoundEffectPlayer.LoadCallback() {
                @Override
                public void onLoaded(SoundPool soundPool, int soundId) {

                }

                @Override
                public void onError(String reason) {

                }

            });
            if (listener != null) {
                listener.onOpenLetter();
            }
        }
    }

    public interface OpenLetterListener {
        void onOpenLetter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
        // Reported in onCreate, so it fires once for each fragment instance created, including one
        // recreated by the system.
        ReportHelper.INSTANCE.reportClick(3004);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.invitation_dialog_window, null);
        invitationPop = view.findViewById(R.id.invitation_pop);
        openLetterButton = view.findViewById(R.id.open_letter);
        openLetterButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SoftLightOverlay.INSTANCE.isSoftLight()) {
            // In soft-light mode, a colour drawable is laid over the pop-up as its foreground.
            invitationPop.setForeground(ResourceUtils.getDrawable(R.color.color_DEAD27));
        }

    }

    @Override
    public void onStart() {
        applyWindowGravity();
        super.onStart();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits with state loss allowed, so showing the pop-up after the host has saved its
        // state does not throw, at the cost of the pop-up possibly being lost on restore.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
