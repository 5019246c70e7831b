/*
 * A video player view built on JzvdStd that adds its own top bar, a separate play button, 5-second
 * skip buttons, and pop-up pickers for playback speed, clarity and volume. Every source URL goes
 * through proxyUrl, so http(s) media is fetched through the video cache proxy when one is running.
 * Speed and a pending seek position are kept in fields and applied again in onPrepared, so they
 * carry across a source change. changeClarity rebuilds the URL from the one given to bindUrl, so
 * bindUrl must be called before clarity is switched. Pickers live in one shared layer added to the
 * Activity's decor view; dismiss removes it before a new one opens and when the view detaches.
 */
package cn.jzvd.octopus;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.logging.LogManager;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import cn.jzvd.R;
import cn.jzvd.VideoFullScreenListener;
import cn.jzvd.utils.AudioManagerUtil;
import cn.jzvd.utils.HttpProxyCacheUtil;
import cn.jzvd.videocache.HttpProxyCacheServer;
import cn.jzvd.utils.ScreenUtils;
import cn.jzvd.utils.UiUtil;

import java.util.Arrays;
import java.util.List;

public class JZVideoContainer extends JzvdStd {
    /**
     * Choices shown by the speed picker; each entry must parse as a float for changeSpeed.
     */
    private static List<String> speeds = Arrays.asList("0.5", "0.8", "1.0", "1.5", "2.0");
    /**
     * Choices shown by the clarity picker; the entry equal to defaultClarity plays the bound url
     * as is, and any other entry plays the suffixed variant built in changeClarity.
     */
    private static List<String> claritys = Arrays.asList("高清", "标清");
    private ImageView ivBack;
    private TextView titleView;
    private ImageView playBtn;
    private RelativeLayout layoutTop;
    /**
     * Base address set by bindUrl; changeClarity derives both clarity sources from it, not from
     * the source passed to setData.
     */
    private String url;
    private boolean hasComplete;
    private boolean isFullScreen;

    private OnPlayCompleteListener onPlayCompleteListener;
    private OnReplayBtnClickListener onReplayBtnClickListener;
    private OnPlayStateChangeListener onPlayStateChangeListener;
    private String defaultSpeed = "1.0";
    private String curSpeed = defaultSpeed;
    private VideoFullScreenListener videoFullScreenListener;
    private View iv_play_backoff;
    private View iv_play_forward;
    private String defaultClarity = "高清";
    private String curClarity = defaultClarity;
    private TextView tv_speed;
    private ImageView ic_sound;
    /**
     * Position in ms stored by seekTo and applied again in onPrepared; 0 means none, and it stays
     * until clearSeekTo resets it.
     */
    private long preSeekTo = 0;
    /**
     * Set when the start image shows state 7 and cleared on the next playing state, so a replay
     * triggers onReplayBtnClick once.
     */
    private boolean isPlayComplete;
    // Full-window layer holding the open speed or clarity list; null when none is showing.
    private FrameLayout container;

    public JZVideoContainer(Context context) {
        super(context);
    }

    public JZVideoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        WIFI_TIP_DIALOG_SHOWED = true;
        iv_play_forward = findViewById(R.id.iv_play_forward);
        iv_play_backoff = findViewById(R.id.iv_play_backoff);
        layoutTop = findViewById(R.id.layout_top);
        ivBack = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        playBtn = findViewById(R.id.playBtn);
        ic_sound = findViewById(R.id.ic_sound);
        tv_speed = findViewById(R.id.tv_speed);
        clarity = findViewById(R.id.clarity);


        iv_play_forward.setOnClickListener(this);
        clarity.setOnClickListener(this);
        tv_speed.setOnClickListener(this);
        iv_play_backoff.setOnClickListener(this);
        ic_sound.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // playBtn is a second play control that drives the inherited startButton rather than
        // holding its own playback logic.
        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The audio-focus check reads state after startButton's click has run, so it sees
                // the state that click produced. Focus is requested as transient in state 5 and
                // abandoned in state 6.
                startButton.performClick();
                if (state == 5) {
                    AudioManagerUtil.requestAudioFocus(getContext(), onAudioFocusChangeListener, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
                if (state == 6) {
                    AudioManagerUtil.abandonAudioFocus(getContext(), onAudioFocusChangeListener);
                }
            }
        });
    }

    /**
     * Wraps url in proxyUrl and plays it with the JZMediaIjk engine, passing jzVideoPlayerStandard
     * through to setUp. With isStatusbar the top bar shows the title and back button; otherwise
     * the whole bar is hidden. setData does not store url, so clarity switching also needs
     * bindUrl.
     */
    public void setData(String url, String title, int jzVideoPlayerStandard, boolean isStatusbar) {
        setUp(new JZDataSource(proxyUrl(url), title), jzVideoPlayerStandard, JZMediaIjk.class);
        if (isStatusbar) {
            layoutTop.setVisibility(VISIBLE);
            titleView.setText(title);
            ivBack.setVisibility(VISIBLE);
        } else {
            layoutTop.setVisibility(GONE);
        }
    }

    /**
     * Stores speedStr even when no media interface exists yet, so onPrepared can apply it later;
     * "1.5" becomes 1.5f.
     */
    private void changeSpeed(String speedStr) {
        curSpeed = speedStr;
        float speed = Float.parseFloat(speedStr);
        if (mediaInterface != null) mediaInterface.setSpeed(speed);
    }

    /**
     * Switches source from position 0, and changeUrl also resets speed to the default. For a
     * non-default clarity the text "_0.5m" is inserted before the last dot, so "v/clip.mp4"
     * becomes "v/clip_0.5m.mp4".
     */
    private void changeClarity(String clarityStr) {
        curClarity = clarityStr;
        if (TextUtils.equals(curClarity, defaultClarity)) {
            changeUrl(new JZDataSource(proxyUrl(url)), 0);
        } else {

            int index = url.lastIndexOf(".");
            StringBuilder builder = new StringBuilder(url);
            builder.insert(index, "_0.5m");
            changeUrl(new JZDataSource(proxyUrl(builder.toString())), 0);
        }
    }


    /** An http(s) video is played through the video cache's proxy once AppInitializer has started it. */
    private static String proxyUrl(String url) {
        HttpProxyCacheServer proxy = HttpProxyCacheUtil.getInstance().getVideoProxy();
        return proxy != null && url != null && url.startsWith("http") ? proxy.getProxyUrl(url) : url;
    }

    public void setOnPlayCompleteListener(OnPlayCompleteListener onPlayCompleteListener) {
        this.onPlayCompleteListener = onPlayCompleteListener;
    }

    public void setOnReplayBtnClickListener(OnReplayBtnClickListener onReplayBtnClickListener) {
        this.onReplayBtnClickListener = onReplayBtnClickListener;
    }

    public OnPlayStateChangeListener getOnPlayStateChangeListener() {
        return onPlayStateChangeListener;
    }

    public OnReplayBtnClickListener getOnReplayBtnClickListener() {
        return onReplayBtnClickListener;
    }

    public void bindUrl(String url) {
        this.url = url;
    }

    /**
     * Leaves full screen by clicking the fullscreen button, so the same onClick toggle and
     * listener path runs. It does nothing when isFullScreen is false.
     */
    public void existFullScreenMode() {
        if (isFullScreen) {
            findViewById(cn.jzvd.R.id.fullscreen).performClick();
        }
    }

    /**
     * 播放完成监听器
     */
    public interface OnPlayCompleteListener {
        void playComplete();
    }

    public interface OnPlayStateChangeListener {
        void playStateChange(boolean isPlaying);
    }

    public interface OnReplayBtnClickListener {
        void onReplayBtnClick();
    }

    @Override
    public void setState(int state) {
        // After the base class records the new state, state 3 also runs onStatePlaying here.
        super.setState(state);
        if (state == 3)
            onStatePlaying();
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_cm_std;
    }

    public void setVideoFullScreenListener(VideoFullScreenListener listener) {
        this.videoFullScreenListener = listener;
    }

    public void setOnPlayStateChangeListener(OnPlayStateChangeListener onPlayStateChangeListener) {
        this.onPlayStateChangeListener = onPlayStateChangeListener;
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomPro, int retryLayout) {
        // The bottom progress bar is always hidden, whatever bottomPro asks. The skip buttons
        // follow the bottom container's visibility.
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, View.GONE, retryLayout);
        iv_play_forward.setVisibility(bottomCon);
        iv_play_backoff.setVisibility(bottomCon);
    }

    @Override
    public void updateStartImage() {
        // Each branch picks the start button icon and the replay text for the current state; the
        // final branch changes only the icon and leaves visibility as it was.
        if (state == 5) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.icon_media_pause);
            replayTextView.setVisibility(GONE);
        } else if (state == 8) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(GONE);
        } else if (state == 7) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.ico_reload);
            replayTextView.setVisibility(VISIBLE);
            // Read in onStatePlaying to detect that playback restarted after completion.
            isPlayComplete = true;
        } else {
            startButton.setImageResource(R.drawable.icon_media_play);
            replayTextView.setVisibility(GONE);
        }
    }

    @Override
    public void dissmissControlView() {
        // States 0, 8 and 7 keep the controls visible. In every other state the hide is queued
        // with post.
        if (state != 0
                && state != 8
                && state != 7) {
            post(() -> {
                bottomContainer.setVisibility(INVISIBLE);
                startButton.setVisibility(INVISIBLE);
                iv_play_forward.setVisibility(GONE);
                iv_play_backoff.setVisibility(GONE);
            });
        }
    }

    @Override
    public void startVideo() {
        super.startVideo();
    }

    @Override
    public void changeUrl(JZDataSource jzDataSource, long seekToInAdvance) {
        // Speed goes back to defaultSpeed before the switch, so onPrepared of the new source
        // applies the default rather than the earlier choice.
        changeSpeed(defaultSpeed);
        super.changeUrl(jzDataSource, seekToInAdvance);
        // Runs after the switch so the bar and time labels do not keep the previous source's
        // position.
        resetProgressAndTime();
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Applies curSpeed and any stored seek position once the source has prepared; after
        // changeUrl, curSpeed is the default.
        changeSpeed(curSpeed);
        if (preSeekTo != 0 && mediaInterface != null) {
            mediaInterface.seekTo(preSeekTo);
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        try {
            // UI updates run through playBtn.post. A restart after completion first calls
            // onReplayBtnClick, and the flag is then cleared so the callback fires once.
            playBtn.post(new Runnable() {
                @Override
                public void run() {
                    if (isPlayComplete && onReplayBtnClickListener != null) {
                        onReplayBtnClickListener.onReplayBtnClick();
                    }
                    isPlayComplete = false;
                    playBtn.setImageResource(R.drawable.icon_media_pause);
                    if (onPlayStateChangeListener != null) {
                        onPlayStateChangeListener.playStateChange(true);
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            // Failures are reported as logging events, with OutOfMemoryError submitted under a
            // separate event name from other exceptions.
            LogManager.INSTANCE.newEventBuilder()
                    .put("describe", "JZVideoContainer_onStatePlaying")
                    .put("errorContent", e.toString())
                    .submit("JZVideoContainer_ERROR");
            e.printStackTrace();
        } catch (Exception e) {
            LogManager.INSTANCE.newEventBuilder()
                    .put("describe", "JZVideoContainer_onStatePlaying")
                    .put("errorContent", e.toString())
                    .submit("JZVideoContainer_exception");
        }
    }

    public void clearSeekTo() {
        preSeekTo = 0;
    }

    /**
     * Seeks now if a media interface exists and also remembers the position, so the next
     * onPrepared, such as after a clarity switch, seeks there again.
     */
    public void seekTo(Long seekTo) {
        preSeekTo = seekTo;
        if (mediaInterface != null) {
            mediaInterface.seekTo(seekTo);
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        // Sets the separate play button back to the play icon and reports playStateChange(false)
        // on the UI thread.
        playBtn.post(new Runnable() {
            @Override
            public void run() {
                playBtn.setImageResource(R.drawable.icon_media_play);
                if (onPlayStateChangeListener != null) {
                    onPlayStateChangeListener.playStateChange(false);
                }
            }
        });
    }

    @Override
    public void onStateError() {
        super.onStateError();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        hasComplete = true;
        Log.i("JZVD", "Auto complete");
        if (onPlayCompleteListener != null) {
            onPlayCompleteListener.playComplete();
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }

    public boolean isPlaying() {
        return mediaInterface.isPlaying();
    }

    @Override
    public void onClick(View v) {
        // Clicks that UiUtil.isFastClick flags are ignored entirely, including the fullscreen
        // click made by existFullScreenMode.
        if (!UiUtil.isFastClick()) {
            int id = v.getId();
            if (cn.jzvd.R.id.fullscreen == id) {
                // The flag and icon flip first. A VideoFullScreenListener, if set, then handles
                // the change instead of the built-in gotoFullscreen or gotoNormalScreen.
                isFullScreen = !isFullScreen;
                fullscreenButton.setImageResource(isFullScreen ?
                        R.drawable.jz_shrink :
                        R.drawable.icon_media_fullscreen);
                if (videoFullScreenListener != null) {
                    videoFullScreenListener.onFullScreen(isFullScreen);
                } else {
                    if (isFullScreen) {
                        gotoFullscreen();
                    } else {
                        gotoNormalScreen();
                    }
                }
            } else if (cn.jzvd.R.id.back == id) {
                // Back finishes the host only when the context is an Activity.
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    activity.finish();
                }
            } else if (cn.jzvd.R.id.clarity == id) {
                // Builds the clarity picker: a list two rows wide (2 × itemHeight) and one row
                // high per choice, placed above the button.
                startDismissControlViewTimer();
                RecyclerView speedRv = new RecyclerView(getContext());
                SelectionAdapter adapter = new SelectionAdapter(claritys, curClarity);
                speedRv.setHasFixedSize(true);
                speedRv.setAdapter(adapter);
                speedRv.setLayoutManager(new LinearLayoutManager(getContext()));
                adapter.setOnSelListener(new SelectionAdapter.SelectionListener() {

                    @Override
                    public void onSelected(String s, boolean isSame) {
                        if (!isSame) {
                            changeClarity(s);
                        }
                        dismiss();
                    }
                });
                int itemHeight = ScreenUtils.dip2px(getContext(), 20);
                int rvHeight = itemHeight * claritys.size();
                // Only one popup can be open at a time; any earlier one is removed before the new
                // layer is created.
                dismiss();
                container = new FrameLayout(getContext());
                // The layer fills the window, so a tap outside the list lands here and closes it.
                container.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // Without an Activity context the layer is never attached, and the picker does not
                // appear.
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                    decorView.addView(container);
                }
                int[] speedLoc = new int[2];
                v.getLocationOnScreen(speedLoc);
                int locX = speedLoc[0];
                int locY = speedLoc[1];
                // Left padding centres the list on the button, and top padding puts the list's
                // bottom edge at the button's top. With itemHeight 40 px and two choices the list
                // is 80 px high, so a button at y 900 gets a list from 820 to 900.
                container.setPadding(locX + v.getWidth() / 2 - itemHeight, locY - rvHeight, 0, 0);
                container.addView(speedRv, itemHeight * 2, rvHeight);
            } else {
                // Remaining ids go to the base handler first, then the extra actions below run for
                // this class's own buttons.
                super.onClick(v);
                if (cn.jzvd.R.id.ic_sound == id) {
                    // Auto-hide is cancelled so the controls stay visible while the volume bar is
                    // open.
                    cancelDismissControlViewTimer();
                    int barWidth = ScreenUtils.dip2px(getContext(), 20);
                    int barHeight = ScreenUtils.dip2px(getContext(), 120);
                    VerticalSeekBar seekBar = new VerticalSeekBar(getContext());
                    // The bar starts at the current music volume as a percent, and each slide is
                    // written back through setVolumePercent.
                    seekBar.setProgress(getCurrentVolumePercent());
                    seekBar.addOnSlideChangeListener(new VerticalSeekBar.SlideChangeListener() {
                        @Override
                        protected void onProgress(VerticalSeekBar seekBar, int progress) {
                            super.onProgress(seekBar, progress);
                            setVolumePercent(progress);
                        }
                    });
                    // Shown like the speed list: above the button, in a full-window layer that a
                    // tap outside dismisses.
                    dismiss();
                    container = new FrameLayout(getContext());
                    container.setOnClickListener(view -> dismiss());
                    if (getContext() instanceof Activity) {
                        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(container);
                    }
                    int[] soundLoc = new int[2];
                    v.getLocationOnScreen(soundLoc);
                    // Same placement rule as the lists: centred horizontally on the button, with
                    // the bottom edge at its top.
                    container.setPadding(soundLoc[0] + v.getWidth() / 2 - barWidth / 2, soundLoc[1] - barHeight, 0, 0);
                    container.addView(seekBar, barWidth, barHeight);
                } else if (cn.jzvd.R.id.iv_play_backoff == id) {
                    long currentPositionWhenPlaying = getCurrentPositionWhenPlaying();
                    // Steps back 5000 ms, clamped at 0. At 3000 ms the target is -2000, so it
                    // seeks to 0.
                    long retreat = currentPositionWhenPlaying - 5000;
                    if (retreat > 0) {
                        mediaInterface.seekTo(retreat);
                    } else {
                        mediaInterface.seekTo(0);
                    }
                } else if (cn.jzvd.R.id.iv_play_forward == id) {
                    long duration = getDuration();
                    long currentPositionWhenPlaying = getCurrentPositionWhenPlaying();
                    // Steps forward 5000 ms, clamped at the duration. At 58000 of 60000 ms the
                    // target 63000 exceeds it, so it seeks to 60000.
                    long yx = currentPositionWhenPlaying + 5000;
                    if (duration > yx) {
                        mediaInterface.seekTo(yx);
                    } else {
                        mediaInterface.seekTo(duration);
                    }
                } else if (cn.jzvd.R.id.tv_speed == id) {
                    // Same picker as for clarity but over speeds. With five choices the list is
                    // five rows high, and a new choice changes only the speed, without reloading
                    // the source.
                    startDismissControlViewTimer();
                    RecyclerView speedRv = new RecyclerView(getContext());
                    SelectionAdapter adapter = new SelectionAdapter(speeds, curSpeed);
                    speedRv.setHasFixedSize(true);
                    speedRv.setAdapter(adapter);
                    speedRv.setLayoutManager(new LinearLayoutManager(getContext()));
                    adapter.setOnSelListener(new SelectionAdapter.SelectionListener() {

                        @Override
                        public void onSelected(String s, boolean isSame) {
                            if (!isSame) {
                                changeSpeed(s);
                            }
                            dismiss();
                        }
                    });
                    int itemHeight = ScreenUtils.dip2px(getContext(), 20);
                    int rvHeight = itemHeight * speeds.size();
                    dismiss();
                    container = new FrameLayout(getContext());
                    container.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    if (getContext() instanceof Activity) {
                        Activity activity = (Activity) getContext();
                        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                        decorView.addView(container);
                    }
                    int[] speedLoc = new int[2];
                    v.getLocationOnScreen(speedLoc);
                    int locX = speedLoc[0];
                    int locY = speedLoc[1];
                    container.setPadding(locX + v.getWidth() / 2 - itemHeight, locY - rvHeight, 0, 0);
                    container.addView(speedRv, itemHeight * 2, rvHeight);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any open popup layer, which sits in the decor view outside this view and would
        // otherwise stay on screen.
        dismiss();
    }

    public void hideFullScreenBtn() {
        findViewById(cn.jzvd.R.id.fullscreen).setVisibility(GONE);
    }

    /**
     * Removes the open speed or clarity list, if any.
     */
    private void dismiss() {
        // With nothing open it only clears the field; the parent check covers a layer that was
        // never attached.
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        container = null;
    }

    private int getCurrentVolumePercent() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer percent of the music stream: volume 7 of max 15 gives 700/15 = 46. A max of 0
        // returns 0 instead of dividing by zero.
        return max > 0 ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max : 0;
    }

    private void setVolumePercent(int percent) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Percent maps back with integer division, so 46 of max 15 gives 690/100 = 6. Flags are 0,
        // so no system volume UI is requested.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, percent * max / 100, 0);
    }
}
