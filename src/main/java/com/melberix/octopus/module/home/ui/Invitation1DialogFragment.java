/*
 * Shows a full-screen invitation letter in one of three layouts, with the invitee's name and five
 * star ratings. Callers set the variant, name, star counts and trainer listener before showing the
 * dialog. onCreateView copies the name and counts into the views, and onStart sizes the window and
 * reveals the layout for the chosen variant. onResume fades the letter in. Closing fades it out
 * over 200 ms and then dismisses; a tap on either trainer image goes to the optional
 * TrainerListener.
 */
package com.melberix.octopus.module.home.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.logging.LogManager;
import app.overlay.SoftLightOverlay;

import com.melberix.im.ImHelper;
import com.melberix.im.helper.SoundEffectPlayer;
import com.melberix.octopus.R;
import com.melberix.octopus.utils.DensityUtils;
import com.melberix.octopus.utils.ResourceUtils;
import com.melberix.octopus.view.StarsView;

public class Invitation1DialogFragment extends ImmersiveDialogFragment implements View.OnClickListener {

    private LinearLayout letterLayout;
    private ImageView closeButton;
    private TextView invitationNameText;

    /**
     * The counts are pushed into the StarsView widgets only by applyStarCounts during
     * onCreateView, so a setter called after the view exists does not change the stars shown.
     */
    private int logicCount;
    private int exploreCount;
    private int focusCount;
    private int efficiencyCount;
    private int communicateCount;
    /**
     * 1 selects invitation_1, 2 selects invitation_2, and any other value, including the default
     * 0, selects invitation_3.
     */
    private int variant;

    private StarsView logicStars;
    private StarsView exploreStars;
    private StarsView focusStars;
    private StarsView efficiencyStars;
    private StarsView communicateStars;

    private TextView eggNameText;
    private ImageView trainerImage;
    private ImageView trainer2Image;
    private View invitation1View;
    private View invitation2View;
    private View invitation3View;
    private TextView egg2NameText;
    private String inviteeName;

    /**
     * Optional; when null, taps on the trainer images do nothing.
     */
    public TrainerListener trainerListener;

    public interface TrainerListener {
        void onTrainerClick();
    }

    /**
     * Needs bindViews to have run first, or the star view fields are still null.
     */
    private void applyStarCounts() {
        logicStars.setStarsCount(logicCount);
        exploreStars.setStarsCount(exploreCount);
        focusStars.setStarsCount(focusCount);
        efficiencyStars.setStarsCount(efficiencyCount);
        communicateStars.setStarsCount(communicateCount);
    }

    /**
     * Registers this fragment as the click handler for both trainer images and the close button,
     * and onClick tells them apart by view id.
     */
    private void bindViews(View root) {
        letterLayout = root.findViewById(R.id.letter_layout);
        closeButton = root.findViewById(R.id.close_invitation);
        invitationNameText = root.findViewById(R.id.invitation_name);
        eggNameText = root.findViewById(R.id.egg_name);
        egg2NameText = root.findViewById(R.id.egg2_name);
        // The name is copied once here, so setInviteeName must be called before the view is
        // created.
        invitationNameText.setText(inviteeName);
        egg2NameText.setText(inviteeName);
        eggNameText.setText(inviteeName);
        invitation1View = root.findViewById(R.id.invitation_1);
        invitation2View = root.findViewById(R.id.invitation_2);
        invitation3View = root.findViewById(R.id.invitation_3);
        logicStars = root.findViewById(R.id.stars_logic);
        exploreStars = root.findViewById(R.id.stars_explore);
        focusStars = root.findViewById(R.id.stars_focus);
        efficiencyStars = root.findViewById(R.id.stars_efficiency);
        communicateStars = root.findViewById(R.id.stars_communicate);
        trainerImage = root.findViewById(R.id.trainer);
        trainer2Image = root.findViewById(R.id.trainer2);
        trainerImage.setOnClickListener(this);
        trainer2Image.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Runs from onStart before super.onStart(). Without a dialog, the window is not resized and no
     * variant layout is made visible.
     */
    private void setupDialogWindow() {
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setWindowAnimations(R.style.DialogNoAnimation);
            // For example, variant 2 sets the close button's top margin to 188 through
            // DensityUtils and shows invitation_2. Variant 5 falls to the else branch, which uses
            // a margin of 134 and shows invitation_3.
            if (variant == 1) {
                invitation1View.setVisibility(View.VISIBLE);
            } else if (variant == 2) {
                DensityUtils.setMargins(closeButton, 0, 188, 0, 0, getDialog().getContext());
                invitation2View.setVisibility(View.VISIBLE);
            } else {
                DensityUtils.setMargins(closeButton, 0, 134, 0, 0, getDialog().getContext());
                invitation3View.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setVariant(int variant) {
        this.variant = variant;
    }

    public void setInviteeName(String inviteeName) {
        this.inviteeName = inviteeName;
    }

    /**
     * Returns this so it can be chained with other calls when building the dialog.
     */
    public Invitation1DialogFragment setTrainerListener(TrainerListener trainerListener) {
        this.trainerListener = trainerListener;
        return this;
    }

    public void setLogicCount(int count) {
        logicCount = count;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_invitation:
                SoundEffectPlayer.getInstance(ImHelper.INSTANCE.getApplication()).loadAsset("btn_click.mp3", new SoundEffectPlayer.LoadCallback() {
                    @Override
                    public void onLoaded(SoundPool soundPool, int soundId) {

                    }

                    @Override
                    public void onError(String reason) {

                    }

                });
                // Dismissal is deferred to the end of this 200 ms fade-out. The listener is
                // attached after start(), but the end callback comes on a later frame, so it is
                // still delivered.
                ObjectAnimator animator = ObjectAnimator.ofFloat(letterLayout, "alpha", 1f, 0f);
                animator.setDuration(200);
                animator.start();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // If dismiss() throws, the exception text is logged as a dismiss_ERROR
                        // event instead of crashing the app.
                        try {
                            super.onAnimationEnd(animation);
                            dismiss();
                        } catch (Exception e) {
                            LogManager.INSTANCE.newEventBuilder().put("describe", "Invitation1DialogFragment").put("errCode", e.toString()).submit("dismiss_ERROR");
                        }

                    }
                });
                break;
            // Both trainer images trigger the same callback.
            case R.id.trainer:
            case R.id.trainer2:
                if (trainerListener != null) {
                    trainerListener.onTrainerClick();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, for the no-title style and
        // the CustomDialog theme to take effect.
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.invitation1_dialog_window, null);
        bindViews(view);
        applyStarCounts();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the letter fades in from transparent again each time the dialog
        // comes back to the foreground.
        ObjectAnimator animator = ObjectAnimator.ofFloat(letterLayout, "alpha", 0f, 1f);
        animator.setDuration(200);
        animator.start();
        // In soft-light mode, a colour drawable is laid over the letter as its foreground.
        if (SoftLightOverlay.INSTANCE.isSoftLight()) {
            letterLayout.setForeground(ResourceUtils.getDrawable(R.color.color_DEAD27));
        }
    }

    @Override
    public void onStart() {
        setupDialogWindow();
        super.onStart();
    }

    public void setExploreCount(int count) {
        exploreCount = count;
    }

    public void setFocusCount(int count) {
        focusCount = count;
    }

    public void setEfficiencyCount(int count) {
        efficiencyCount = count;
    }

    public void setCommunicateCount(int count) {
        communicateCount = count;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits with state loss allowed, so showing the dialog after the host has saved its
        // state does not throw, but the added dialog may be lost if that state is restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
