/*
 * Hosts one video inside a fragment, using either the jzvd player (videoType 0) or the ctrl player
 * (videoType 1), chosen from the fragment arguments built by newInstance. loadData2 reads those
 * arguments and calls initPlayer, unless a blackboard session is running and the video is not a
 * rest video; in that case setup waits for a resume event in notifyPlayerResume. initPlayer
 * configures the chosen player, restores a saved position, and sets playerReady, which gates every
 * later play, pause and full-screen call. Playback positions are stored per URL in one
 * KeyValueStore map: onPause saves them and play completion clears them. EventBus events pause and
 * resume playback when audio takes or releases the device.
 */
package com.melberix.octopus.module.video.ui

import android.graphics.RectF
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.storage.KeyValueStore
import app.rx.RxSchedulers
import cn.jzvd.Jzvd
import cn.jzvd.VideoFullScreenListener
import cn.jzvd.octopus.JZVideoContainer
import com.melberix.renvatro.CMCtrlView
import com.melberix.renvatro.callback.FullScreenListener
import com.melberix.renvatro.callback.ReloadListener
import com.melberix.renvatro.callback.ResultListener
import com.melberix.renvatro.config.VideoConfig
import com.melberix.im.config.ImSessionState
import com.melberix.im.model.eventbus.NotifyPlayStateChanged
import com.melberix.im.model.eventbus.NotifyPlayerPauseAndResume
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.classroom.blackboard.BlackboardManager
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.databinding.FragmentVideoBinding
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.formatCountdown
import io.reactivex.Observable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoFragment : BaseFragment<FragmentVideoBinding>() {

    /**
     * Spaces are already replaced by "%20" here, and this exact string is the key in the
     * saved-position map.
     */
    private var url = ""
    private var title = ""
    private var fullScreen = true
    private var showTitle = false
    private var showFullScreenButton = true
    private var needCloseVideo = false
    private var restVideo = false
    private var saveProgress = false
    /**
     * The jzvd player receives this listener only once, during setup, so it must be set before
     * initPlayer runs; the ctrl player reads the field each time full screen changes.
     */
    private var fullScreenListener: VideoFullScreenListener? = null
    private var playCompleteListener: JZVideoContainer.OnPlayCompleteListener? = null
    /**
     * jzvd gets this at setup time, while the ctrl player's end listener reads it at playback end,
     * so late assignment only reaches the ctrl player.
     */
    private var replayBtnClickListener: JZVideoContainer.OnReplayBtnClickListener? = null
    private var backListener: OnBackClickListener? = null
    private var playerReady = false // 初始化完成
    private var clickListener: View.OnClickListener? = null
    private var resumePosition: Long = 0 // 暂停时记录的播放位置
    private var videoType = 0 // 0 旧播放器 jzvd，1 ctrl 新播放器
    /**
     * Set when an audio event pauses playback, so that only those pauses are undone when audio is
     * released.
     */
    private var pausedByAudio = false
    override fun getLayoutId(): Int = R.layout.fragment_video

    // 保存当前播放进度
    private fun savePlayProgress() {
        // Only positions of at least 3000 are written, so a video left near its start keeps any
        // earlier entry instead of saving a position close to zero.
        if (saveProgress && !TextUtils.isEmpty(url)) {
            val curPos = if (videoType == 0) {
                mBinding().jzvdView.currentPositionWhenPlaying
            } else {
                mBinding().ctrlView.getCurrentPosition() ?: 0L
            }
            if (curPos >= 3000) {
                // Reads, updates and writes back the whole URL-to-position map on the IO
                // scheduler, and ignores errors; two saves racing could each write back a map that
                // lacks the other's entry.
                Observable.just(curPos)
                    .map {
                        val map =
                            KeyValueStore.get<MutableMap<String, Long>>("VIDEO_PLAY_HISTORY_POSITION")
                                ?: mutableMapOf()
                        map[url] = it
                        KeyValueStore.put("VIDEO_PLAY_HISTORY_POSITION", map)
                    }
                    .compose(RxSchedulers.ioTransformer())
                    .subscribe({}, {})
            }
        }
    }

    override fun loadData() {
    }

    /**显示关闭按钮*/
    private fun showCloseButton() {
        // The GONE check lets the margin offset below be added only once, even though both
        // setClickListener and initPlayer may call this method.
        if (mBinding().clickArea.visibility == View.GONE) {
            val layoutParams = mBinding().clickArea.layoutParams
            val marginLayoutParams = layoutParams as ConstraintLayout.LayoutParams
            val topMargin = marginLayoutParams.topMargin
            val rightMargin = marginLayoutParams.rightMargin
            // For jzvd the button is moved by the texture view's top and right coordinates; for
            // example, topMargin 10 and a texture top of 40 give a top margin of 50.
            if (videoType == 0) {
                val rectF = textureRect
                marginLayoutParams.setMargins(
                    0,
                    (topMargin + rectF.top).toInt(),
                    (rightMargin + rectF.right).toInt(),
                    0
                )
            } else {
                marginLayoutParams.setMargins(0, topMargin, rightMargin, 0)
            }
            mBinding().clickArea.layoutParams = marginLayoutParams
            mBinding().clickArea.visibility = View.VISIBLE
            mBinding().clickArea.setOnClickListener(clickListener)
        }
    }

    private fun clearPlayHistory() {
        // The in-memory pause position is reset right away, even when saveProgress is false.
        resumePosition = 0
        if (saveProgress) {
            Observable.just(0)
                .map {
                    val map =
                        KeyValueStore.get<MutableMap<String, Long>>("VIDEO_PLAY_HISTORY_POSITION")
                    map?.remove(url)
                    if (map != null) {
                        KeyValueStore.put("VIDEO_PLAY_HISTORY_POSITION", map)
                    }
                }
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe({
                    if (videoType == 0) {
                        mBinding().jzvdView.clearSeekTo()
                    }
                }, {})
        }
    }

    private val textureRect: RectF
        get() = RectF(
            mBinding().jzvdView.textureView.left.toFloat(),
            mBinding().jzvdView.textureView.top.toFloat(),
            mBinding().jzvdView.textureView.right.toFloat(),
            mBinding().jzvdView.textureView.bottom.toFloat()
        )

    /**@param url 控制端视频*/
    private fun setupCtrlView(url: String, showFullScreenButton: Boolean, fullScreen: Boolean) {
        // 视频统计的用户id带上平台和环境
        val flavor = when (AppConfig.environment) {
            0 -> "dev"
            1 -> "test"
            2 -> "staging"
            else -> "prod"
        }
        mBinding().ctrlView.visibility = View.VISIBLE
        mBinding().ctrlView?.applyConfig(
            VideoConfig
                .create()
                .setHideControls(showFullScreenButton)
                .setRotateEnabled(true) //开启横竖屏切换
                .setLandscapeOnly(true) // 强制横屏
                .setExitScreenImageRes(R.drawable.icon_media_fullscreen)// 更换全屏按键
                .setFullScreenImageRes(R.drawable.jz_shrink)// 更换还原按键
                .setUserId("${AccountManager.userId}_android_$flavor") //视频服务统计我方id
        )
        mBinding().ctrlView.loadVideo(url)
        mBinding().ctrlView.setEventListener(object : FullScreenListener {
            override fun onFullScreenChanged(isFullScreen: Boolean) {
                fullScreenListener?.onFullScreen(isFullScreen)
            }
        })
        // 播放错误上报
        mBinding().ctrlView.setErrorListener(ErrorReportListener(url))
        // 播放完成时清除进度并回调重播
        mBinding().ctrlView.setEndListener(object : ReloadListener {
            // Saved progress is cleared first, then the completion callback runs, then the replay
            // callback, which is read at the moment playback ends.
            override fun onReload() {
                clearPlayHistory()
                playCompleteListener?.playComplete()
                if (replayBtnClickListener != null) {
                    replayBtnClickListener?.onReplayBtnClick()
                }
            }
        })
        mBinding().ctrlView.setStateListener(object : ResultListener {// 结果;准备完成后的播放回调
            override fun onResult(result: String) {
                ImSessionState.paused = mBinding().ctrlView.isPlaying()
            }
        })
    }

    private fun setupJzvdView(
        title: String,
        fullScreen: Boolean,
        showTitle: Boolean,
        showFullScreenButton: Boolean
    ) {
        mBinding().jzvdView.visibility = View.VISIBLE
        mBinding().jzvdView.bindUrl(url)
        // The fullScreen flag is passed to jzvd as 1 or 0.
        mBinding().jzvdView.setData(
            url, title, if (fullScreen) {
                1
            } else {
                0
            },
            showTitle
        )
        // The start is delayed by 500 and any error it throws is swallowed; the listeners below
        // are attached before the delayed start runs.
        mBinding().jzvdView.postDelayed({
            try {
                mBinding().jzvdView.startVideo()
            } catch (e: Throwable) {
            }
        }, 500)
        mBinding().jzvdView.setVideoFullScreenListener(fullScreenListener)
        mBinding().jzvdView.setOnPlayCompleteListener {
            clearPlayHistory()
            playCompleteListener?.playComplete()
        }
        mBinding().jzvdView.setOnReplayBtnClickListener(replayBtnClickListener)
        // 播放状态变化监听
        mBinding().jzvdView.setOnPlayStateChangeListener {
            ImSessionState.paused = it
        }
        if (!showFullScreenButton) mBinding().jzvdView.hideFullScreenBtn()
    }

    /**
     * The player is set up first, then the saved position is restored asynchronously, and only
     * after that is playerReady set. playerReady becomes true before the restore callback runs, so
     * a pause that comes early can save a position before the seek happens.
     */
    private fun initPlayer() {
        if (videoType == 0) {
            setupJzvdView(title, fullScreen, showTitle, showFullScreenButton)
        } else {
            setupCtrlView(url, showFullScreenButton, fullScreen)
        }
        if (saveProgress) {
            Observable.just(0)
                .map {
                    // A URL with no entry, or no map at all, reads as 0, which takes the seek-to-0
                    // branch below.
                    KeyValueStore.get<Map<String, Long>>("VIDEO_PLAY_HISTORY_POSITION")?.get(url)
                        ?: 0L
                }
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe({
                    val position = it ?: 0L
                    // 超过阈值时提示并跳到上次播放位置
                    if (position >= 3000) {
                        // The formatted time is shown only in the jzvd message, without an hours
                        // field; the ctrl player shows a fixed string.
                        val timeStr = formatCountdown(position, shouldShowHours = false)
                        if (videoType == 0) {
                            mBinding().seekTips?.text =
                                String.format(getString(R.string.str_video_seekto_tips), timeStr)
                        } else if (videoType == 1) {
                            mBinding().seekTips?.text = getString(R.string.str_vtrlvideo_seekto_tips)
                        }
                        mBinding().seekTips?.visibility = View.VISIBLE
                        // The seek tip hides itself 2000 after it is shown.
                        mBinding().seekTips?.postDelayed({
                            mBinding().seekTips?.visibility = View.GONE
                        }, 2000)
                        if (videoType == 0) {
                            mBinding().jzvdView.seekTo(position)
                        } else {
                            mBinding().ctrlView.seekTo(position)
                        }
                    } else {
                        if (videoType == 0) {
                            mBinding().jzvdView.seekTo(0L)
                        } else {
                            mBinding().ctrlView.seekTo(0L)
                        }
                    }
                }, { it.printStackTrace() })
        }
        if (this.clickListener != null) showCloseButton()
        if (needCloseVideo) {
            mBinding().closeButton.visibility = View.VISIBLE
            mBinding().closeButton.setOnClickListener { v: View? ->
                backListener?.onBackClick()
            }
        }
        playerReady = true
    }

    /**
     * Does nothing before initPlayer has run; this is the same call that onResume makes.
     */
    fun resumePlayback() {
        if (playerReady) {
            if (videoType == 0) {
                Jzvd.goOnPlayOnResume()
            } else if (videoType == 1) {
                mBinding().ctrlView?.play()
            }
        }
    }

    override fun loadData2() {
        val rawUrl = arguments?.getString("url")
        title = arguments?.getString("title") ?: ""
        fullScreen = arguments?.getBoolean("isFullScreen", true) ?: true
        showTitle = arguments?.getBoolean("needTitle", false) ?: false
        showFullScreenButton = arguments?.getBoolean("isShowFullScreen", true) ?: true
        // getBoolean's own default is used only when the key is missing, and the Elvis default
        // only when arguments is null; newInstance always writes these keys, so its values are the
        // ones used.
        needCloseVideo = arguments?.getBoolean("needCloseVideo", true) ?: false
        saveProgress = arguments?.getBoolean("needSavaProgress", true) ?: false
        restVideo = arguments?.getBoolean("isRestVideo", false) ?: false
        videoType = arguments?.getInt("videoType", 0) ?: 0
        // For example, "a b.mp4" becomes "a%20b.mp4".
        url = rawUrl?.replace(" ", "%20") ?: ""
        // While the blackboard is running, a non-rest video is not started here; a later
        // NotifyPlayerPauseAndResume event that is not a pause calls initPlayer instead.
        if (BlackboardManager.state !is BlackboardManager.BlackboardState.RunningState || restVideo) {
            initPlayer()
        }
    }

    fun setPlayCompleteListener(playCompleteListener: JZVideoContainer.OnPlayCompleteListener?) {
        this.playCompleteListener = playCompleteListener
    }

    fun setClickListener(onClickListener: View.OnClickListener) {
        this.clickListener = onClickListener
        // If the player is not ready yet, initPlayer shows the button once setup finishes.
        if (playerReady) {
            showCloseButton()
        }
    }

    fun setFullScreenListener(listener: VideoFullScreenListener) {
        this.fullScreenListener = listener
    }

    fun setBackListener(listener: OnBackClickListener) {
        this.backListener = listener
    }

    fun setReplayBtnClickListener(listener: JZVideoContainer.OnReplayBtnClickListener) {
        this.replayBtnClickListener = listener
    }

    fun exitFullScreen() {
        // jzvd leaves full-screen mode, while the ctrl player only has its controls disabled.
        if (playerReady && binding != null) {
            if (videoType == 0 && mBinding().jzvdView != null) {
                mBinding().jzvdView.existFullScreenMode()
            }
            if (videoType == 1 && mBinding().ctrlView != null) {
                mBinding().ctrlView?.setControlEnabled(false)
            }
        }
    }

    /**
     * 音频占用时暂停播放，音频释放后恢复播放
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyPlayStateChanged(changed: NotifyPlayStateChanged?) {
        // Any event whose audioRelease is not true, including a null event, counts as audio taking
        // over: playback pauses and the flag is set.
        if (changed?.audioRelease == true) {
            // Playback resumes only when this fragment is visible and the pause came from audio,
            // so a pause made by the user stays in effect.
            if (isVisible && pausedByAudio) {
                pausedByAudio = false
                resumePlayback()
            }
        } else {
            pausedByAudio = true
            pausePlayer()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyPlayerResume(resume: NotifyPlayerPauseAndResume?) {
        if (restVideo) {
            return
        }
        // Pause and resume events are handled only for the jzvd player and non-rest videos; the
        // ctrl player only uses a resume event to finish setup held back in loadData2.
        if (videoType != 0 && playerReady) {
            return
        }
        // A null event, or one whose onPause is not true, is handled as a resume.
        if (resume?.onPause == true) {
            if (playerReady) {
                // The position is recorded before calling this fragment's own onPause, which also
                // saves progress to storage when saveProgress is on.
                resumePosition = mBinding().jzvdView.currentPositionWhenPlaying
                onPause()
            }
        } else {
            if (playerReady) {
                // The seek to the recorded position happens before the delayed restart, the same
                // 500-delay start that jzvd setup uses.
                mBinding().jzvdView.seekTo(resumePosition)
                mBinding().jzvdView.postDelayed({
                    try {
                        mBinding().jzvdView.startVideo()
                    } catch (e: Throwable) {
                    }
                }, 500)
            } else {
                initPlayer()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (videoType == 0) {
            // releaseAllVideos is a static Jzvd call, so it acts on every jzvd instance, not only
            // this fragment's view.
            Jzvd.releaseAllVideos()
        } else if (videoType == 1) {
            mBinding().ctrlView?.onDestroy()
        }
    }

    override fun onPause() {
        super.onPause()
        if (playerReady) {
            if (videoType == 0) {
                // For jzvd the position is saved before pausing, while the ctrl branch below
                // pauses first and then reads the position.
                savePlayProgress()
                Jzvd.goOnPlayOnPause()
            } else if (videoType == 1) {
                mBinding().ctrlView?.onPause()
                // 未播到最后3秒时才保存进度
                if ((mBinding().ctrlView.getCurrentPosition() ?: 0L) <= mBinding().ctrlView.getDuration() - 3000) {
                    savePlayProgress()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (playerReady) {
            if (videoType == 0) {
                Jzvd.goOnPlayOnResume()
            } else if (videoType == 1) {
                mBinding().ctrlView?.play()
            }
        }
    }

    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Unlike onPause, this pause does not save progress; it does nothing until the player is
     * ready.
     */
    fun pausePlayer() {
        if (playerReady) {
            if (videoType == 0) {
                Jzvd.goOnPlayOnPause()
            } else if (videoType == 1) {
                mBinding().ctrlView?.onPause()
            }
        }
    }

    interface OnBackClickListener {
        fun onBackClick()
    }

    companion object {
        /**
         * A null videoType is stored as 0, and a null title is stored as null, which loadData2
         * reads back as "".
         */
        fun newInstance(
            url: String,
            title: String? = "", isFullScreen: Boolean = true,
            needTitle: Boolean = false, isShowFullScreen: Boolean = true,
            needCloseVideo: Boolean = false, needSavaProgress: Boolean = false,
            videoType: Int? = 0,
            isRestVideo: Boolean? = false
        ): VideoFragment {
            val videoFragment = VideoFragment()
            val bundleVoice = Bundle()
            bundleVoice.putString("url", url)
            bundleVoice.putString("title", title)
            bundleVoice.putBoolean("isFullScreen", isFullScreen)
            bundleVoice.putBoolean("needTitle", needTitle)
            bundleVoice.putBoolean("isShowFullScreen", isShowFullScreen)
            bundleVoice.putBoolean("needCloseVideo", needCloseVideo)
            bundleVoice.putBoolean("needSavaProgress", needSavaProgress)
            bundleVoice.putBoolean("isRestVideo", isRestVideo ?: false)
            bundleVoice.putInt("videoType", videoType ?: 0)
            videoFragment.arguments = bundleVoice
            return videoFragment
        }
    }
}
