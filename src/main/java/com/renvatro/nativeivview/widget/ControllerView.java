/*
 * Overlay that draws player controls over a NativeIVView and mirrors its state.
 * addContrllerListener must be called before any user interaction, because the click handlers and
 * progressRun call ivView without checks; it registers a callback whose events toggle the start
 * button, loading spinner, cover and play/pause icon. initController sizes the buttons relative to
 * a given width and reads the show_* flags, which onReady later relies on. A Handler loop polls
 * progress every 500 ms, and onClick shows or hides the control frame, which hides itself again
 * after 5 seconds.
 */
package com.renvatro.nativeivview.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvatro.comment.IVViewCustomPlayerCtrlImpl;
import com.renvatro.comment.model.BranchProgress;
import com.renvatro.ivview.R;
import com.renvatro.nativeivview.NativeIVView;
import com.renvatro.nativeivview.imageloader.IVViewImageLoad;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.LogUtils;
import com.renvatro.nativeivview.utils.NativeViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器控制View
 */
public class ControllerView extends RelativeLayout {


    /**
     * Large centre start button; it is shown on onReady when the controller config allows it, and
     * hidden on buffering, idle and play.
     */
    private ImageView mIvStart;
    /**
     * Cover image; it is visible only when initController gets a cover URL, and it is hidden on
     * the first onPlay.
     */
    private ImageView mIvCover;

    private ProgressBar mIvLoading;
    private NativeIVView ivView;//控制器关联的NativeIVView
    /**
     * Frame holding the toggleable controls; it is also the parent that the speed list is added
     * to.
     */
    private FrameLayout mFrameContrlView;

    private LinearLayout mBottomView;//底部进度条、倍速的

    private LinearLayout mLayoutTime;//显示时间，进度条的父布局
    private TextView mTvTime;//时间
    private SeekBar mSbProgress;//进度条
    private FrameLayout mLayoutCtrl;//暂停，倍速的父布局
    private ImageView mIvStartOrPause;//重新播放/暂停
    private TextView mTvRatio;//倍速显示

    /**
     * Index into ratioValues; 3 selects 1.0. It is read only when the label and the speed list are
     * first built.
     */
    private int ratioIndex=3;//默认速度index
    private List<Float> ratioValues=new ArrayList<>();//速度值
    private TextView mTvTitle;

    private String TAG="ControllerView";
    private Handler handler = new Handler();
    /**
     * Polls the player twice a second to update the seek bar and the time text. It skips the
     * update while the user drags, so the thumb is not pulled back, and it reposts itself every
     * time until onDetachedFromWindow removes it.
     */
    private Runnable progressRun = new Runnable() {
        @Override
        public void run() {
            if(!seekTouch){
                BranchProgress progress = ivView.getCurrentProgress();
                if(null!=progress){
                    // The time row is shown only for progress of type 0 when the config enables
                    // the seek bar; otherwise it is hidden.
                    if(progress.type==0 && playerController!=null && playerController.show_seekbar) {
                        mLayoutTime.setVisibility(VISIBLE);
                    }else{
                        mLayoutTime.setVisibility(GONE);
                    }
                    mSbProgress.setMax((int)progress.duration);
                    mTvTime.setText(NativeViewUtils.formatTimeString(progress.position)+"/"+NativeViewUtils.formatTimeString(progress.duration));
                    mSbProgress.setProgress((int)progress.position);

                }
            }
            handler.postDelayed(this, 500);
        }
    };
    /**
     * True from the start to the end of a thumb drag; progressRun checks it.
     */
    private boolean seekTouch;//进度条拖动
    private VideoProtocolInfo.PlayerController playerController;//控制器显示控制
    private String playerCover;
    protected String title;

    public ControllerView(Context context) {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }


    private void init() {
        // All findViewById lookups below depend on these ids existing in this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.ive_control_view_player_control, this);

        mIvStart=findViewById(R.id.ive_control_iv_start);
        mIvLoading=findViewById(R.id.ive_control_iv_loading);
        mFrameContrlView=findViewById(R.id.ive_control_view);
        mLayoutTime=findViewById(R.id.ive_controller_layout_time);
        mTvTime=findViewById(R.id.ive_controller_time);
        mSbProgress=findViewById(R.id.ive_controller_progress);
        mLayoutCtrl=findViewById(R.id.ive_controller_layout_ctrl);//底部选择倍数的view
        mBottomView=findViewById(R.id.ive_control_view_bottom_control);//底部进度条、倍速的
        mIvStartOrPause=findViewById(R.id.ive_control_iv_start_pause);
        mTvRatio=findViewById(R.id.ive_control_iv_tv_ratio);
        mTvTitle=findViewById(R.id.ive_control_tv_title);
        mIvCover=findViewById(R.id.ive_control_iv_cover);

        // This must run after mTvRatio is found, because it sets that view's label.
        initRatioList();

        mIvStartOrPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows the player's current state, not the icon that is shown.
                if(ivView.isPlaying()){
                    ivView.pause();

                }else{
                    ivView.play();
                }

            }
        });
        mIvStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivView.play();
            }
        });
        //倍速选择
        mTvRatio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSpeedSelectList();
            }
        });

        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // During a drag only the text changes, to preview the target time; the actual seek
                // waits for onStopTrackingTouch.
                if(fromUser){
                    mTvTime.setText(NativeViewUtils.formatTimeString(progress)+"/"+NativeViewUtils.formatTimeString(seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekTouch=true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTouch=false;
                // The seek uses the branch index that is currently playing, with the bar value as
                // the position.
                BranchProgress progress = ivView.getCurrentProgress();
                if(null!=progress){
                    ivView.seek(progress.index,seekBar.getProgress());//传递到ivview的起点时间基础上
                }

            }
        });
    }

    private void initRatioList() {
        // Fastest speed first; the order must match ratioIndex, so index 3 gives the label "x1.0".
        ratioValues=new ArrayList<>();
        ratioValues.add(2.0f);
        ratioValues.add(1.5f);
        ratioValues.add(1.25f);
        ratioValues.add(1.0f);
        ratioValues.add(0.5f);
        mTvRatio.setText("x"+String.valueOf(ratioValues.get(ratioIndex)));

    }

    private SpeedSelectView speedSelectView;

    /**
     * Works as a toggle: a visible list is hidden; otherwise the list is created on first use and
     * only made visible again afterwards.
     */
    private void openSpeedSelectList() {
        if(speedSelectView!=null && speedSelectView.getVisibility()!=GONE){
            speedSelectView.setVisibility(GONE);
            return;
        }
        if(speedSelectView==null){
            speedSelectView= new SpeedSelectView(getContext(),ratioValues,ratioIndex);
            speedSelectView.setOnSpeedListener(new SpeedSelectView.OnSpeedListener() {
                @Override
                public void onSpeed(float speed) {
                    // Picking a speed hides the list and passes the speed to the player; the label
                    // changes later in the onSpeed callback.
                    speedSelectView.setVisibility(GONE);
                    if(ivView!=null){
                        ivView.setSpeed(speed);
                    }
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity= Gravity.BOTTOM|Gravity.RIGHT;
            //距离底部

            int layoutCtrlBottom=mBottomView.getHeight()-mLayoutCtrl.getHeight()-(int)mLayoutCtrl.getY();
            int tvRatioBottom=mLayoutCtrl.getHeight()-mTvRatio.getHeight()-(int)mTvRatio.getY();
            int tvRatioHeight=mTvRatio.getHeight();
            // The margin lifts the list above the ratio label, e.g. 10 + 4 + 24 = 38 px. Heights
            // are 0 before layout, so the margin is only meaningful once the views are laid out.
            int bottom = layoutCtrlBottom+tvRatioBottom+tvRatioHeight;
            Log.d(TAG,"layoutCtrlBottom="+px2dip(layoutCtrlBottom)+"---tvRatioBottom="+px2dip(tvRatioBottom)+"---tvRatioHeight="+px2dip(tvRatioHeight)+"---bottom="+px2dip(bottom));

            params.bottomMargin = bottom;
            mFrameContrlView.addView(speedSelectView,params);

        }else{
            speedSelectView.setVisibility(VISIBLE);
        }

    }

    /**
     * 添加控制监听
     * @param ivView
     */
    public void addContrllerListener(NativeIVView ivView) {
        this.ivView=ivView;
        // The callbacks below drive every visibility change that follows a player state.
        ivView.setCustomPlayCtrlListener(new IVViewCustomPlayerCtrlImpl(){


            @Override
            public void onBuffer() {
                //缓冲中，显示加载动画
                LogUtils.d(TAG,"onBuffer() ");
                // Buffering swaps the start button for the spinner.
                mIvStart.setVisibility(GONE);
                mIvLoading.setVisibility(VISIBLE);

            }

            @Override
            public void onBufferEnd() {
                LogUtils.d(TAG,"onBufferEnd() ");
                //隐藏加载
                mIvLoading.setVisibility(GONE);
            }

            @Override
            public void onEnd() {
                //暂停状态，显示暂停播放按钮
                LogUtils.d(TAG,"onEnd() ");
                // Reaching the end shows the play icon, the same as pausing.
                mIvStartOrPause.setImageResource(R.drawable.ic_play_icon);
            }

            @Override
            public void onError(int code, String message, Object extMessage) {
                LogUtils.d(TAG,"onError() ");
            }

            @Override
            public void onEventIn() {
                LogUtils.d(TAG,"onEventIn() ");
            }

            @Override
            public void onEventOut() {
                LogUtils.d(TAG,"onEventOut() ");
            }

            @Override
            public void onIdle() {
                LogUtils.d(TAG,"onIdle() ");

                // Idle hides the whole control frame together with the start button and the
                // spinner.
                mFrameContrlView.setVisibility(GONE);
                mIvStart.setVisibility(GONE);
                //部分隐藏
                mIvLoading.setVisibility(GONE);

            }

            @Override
            public void onPause() {
                LogUtils.d(TAG,"onPause() ");
                mIvStartOrPause.setImageResource(R.drawable.ic_play_icon);
            }

            @Override
            public void onPlay(Object message) {
                LogUtils.d(TAG,"onPlay() ");
                //隐藏开始及播放按钮
                mIvStart.setVisibility(GONE);
                // Only initController makes the cover visible again.
                mIvCover.setVisibility(GONE);
                mIvStartOrPause.setImageResource(R.drawable.ic_stop_icon);

            }

            @Override
            public void onReady() {
                LogUtils.d(TAG,"onReady() ");
                // This depends on playerController from initController; when it is null, the start
                // button is left as it was and the progress loop is not started.
                if(playerController!=null && playerController.show_start_btn){
                    mIvStart.setVisibility(VISIBLE);
                }
                mIvStartOrPause.setImageResource(R.drawable.ic_play_icon);
                if(handler!=null && playerController!=null && playerController.show_seekbar){

                    // The 500 ms progress loop starts only when the seek bar is enabled.
                    handler.post(progressRun);
                }
            }

            @Override
            public void onSpeed(float speed) {
                LogUtils.d(TAG,"onSpeed() ");
                // The label follows the speed the player reports.
                mTvRatio.setText("x"+speed);
            }

            @Override
            public void onVolume(float volume) {
                LogUtils.d(TAG,"onVolume() ");
            }

            @Override
            public void playerCtrlVisible(boolean visible) {
                LogUtils.d(TAG,"playerCtrlVisible()-- "+visible);
                // Only the bottom bar is toggled here; showBottomView manages mFrameContrlView.
                if(visible){
                    mBottomView.setVisibility(VISIBLE);
                }else{
                    mBottomView.setVisibility(GONE);
                }
            }
        });
    }

    public void initController(float width,VideoProtocolInfo.ReleaseInfo data){

        // The returned controller is used below without a null check, so the release info must
        // carry one.
        playerController=data.getPlayerController();
        playerCover=data.player_cover;
        title=data.share_title;
        // Sizes scale linearly against the 667 reference: a width of 1334 gives 82*1334/667 = 164
        // px for the start button and the spinner, and 70 px for play/pause.
        int startSize= (int) (startImageStandardSize*width/standardLine);//开始显示图片
        ViewGroup.LayoutParams layoutParamsStart = mIvStart.getLayoutParams();
        layoutParamsStart.width=startSize;
        layoutParamsStart.height=startSize;
        mIvStart.setLayoutParams(layoutParamsStart);

        ViewGroup.LayoutParams layoutParamsLoading = mIvLoading.getLayoutParams();
        layoutParamsLoading.width=startSize;
        layoutParamsLoading.height=startSize;
        mIvLoading.setLayoutParams(layoutParamsLoading);

        int pauseSize= (int) (startOrPauseImageStandardSize*width/standardLine);//播放/暂停按钮尺寸
        ViewGroup.LayoutParams layoutParamsPause = mIvStartOrPause.getLayoutParams();
        layoutParamsPause.width=pauseSize;
        layoutParamsPause.height=pauseSize;
        mIvStartOrPause.setLayoutParams(layoutParamsPause);

        mIvStartOrPause.setVisibility(playerController.show_playPause_btn?VISIBLE:GONE);

        mTvRatio.setVisibility(playerController.show_multiSpeed_btn?VISIBLE:GONE);
        mTvTitle.setVisibility(playerController.show_title?VISIBLE:GONE);
        mTvTitle.setText(title);
        //设置了封面，封面初始可见，在play后隐藏
        if(!NativeViewUtils.isNullOrEmptyString(playerCover)){
            mIvCover.setVisibility(VISIBLE);

            IVViewImageLoad.instance(getContext()).display(mIvCover,playerCover);

        }
    }
    /**
     * Auto-hide delay, in milliseconds, after the controls are shown.
     */
    private long hideControllerViewDelay=5000;
    /**
     * Posted by showBottomView(true) to hide the controls once hideControllerViewDelay has passed.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //显示隐藏
            showBottomView(false);
        }
    };


    private float startImageStandardSize = 82f;
    private float startOrPauseImageStandardSize= 35f;
    private float standardLine=667f;//小屏播放 的宽 用来做尺寸放缩标准

    /**
     * 点击
     */
    public void onClick() {
        //点击播放区域，
        if(mIvStart.getVisibility()==VISIBLE||mIvCover.getVisibility()==VISIBLE){
            //点击开始播放
            ivView.play();
        }else if(mFrameContrlView.getVisibility()==VISIBLE){
            //控制器显示，点击隐藏
            showBottomView(false);
        }else{
            //显示
            showBottomView(true);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtils.d(TAG,"onDetachedFromWindow----");
        super.onDetachedFromWindow();
        // Stops the progress loop when the view leaves the window; without this, progressRun would
        // keep reposting itself.
        if(handler!=null){
            handler.removeCallbacks(progressRun);
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 is 28.
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Inverse of dip2px with the same rounding; in this class it is used only for the speed-list
     * log.
     */
    public int px2dip(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public void showBottomView(boolean showable) {
        if(showable){
            // getHandler() is null while the view is detached, and then nothing changes.
            if (mFrameContrlView != null && getHandler()!=null) {
                mFrameContrlView.setVisibility(VISIBLE);
                // Removing the callback first restarts the 5 s timer, so repeated taps keep the
                // controls visible.
                getHandler().removeCallbacks(runnable);
                getHandler().postDelayed(runnable,hideControllerViewDelay);//延时隐藏控制器
            }
        }else{
            // Hiding the controls also closes an open speed list.
            if(speedSelectView!=null && speedSelectView.getVisibility()==VISIBLE){
                speedSelectView.setVisibility(GONE);
            }

            if (mFrameContrlView != null && getHandler()!=null) {
                mFrameContrlView.setVisibility(GONE);
                getHandler().removeCallbacks(runnable);
            }
        }

    }
}
