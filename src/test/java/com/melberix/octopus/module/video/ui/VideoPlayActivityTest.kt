package com.melberix.octopus.module.video.ui

import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.storage.KeyValueStore
import cn.jzvd.Jzvd
import cn.jzvd.octopus.JZMediaIjk
import cn.jzvd.octopus.JZVideoContainer
import cn.jzvd.utils.HttpProxyCacheUtil
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.base.ui.BaseApplication
import com.melberix.octopus.model.resp.ClassPreparation
import com.melberix.octopus.model.resp.ClassPreparationVideo
import com.melberix.octopus.module.home.ui.PrepareCourseFragment
import com.orhanobut.hawk.Hawk
import com.melberix.im.model.eventbus.NotifyPlayStateChanged
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoPlayActivityTest {
    private val server = TestBackend.server
    private val app get() = RuntimeEnvironment.getApplication()
    private val players = ArrayList<ShadowMediaPlayer>()
    private val localUrl get() = File(app.filesDir, "lesson one.mp4").toURI().toString()

    @Before
    fun setUp() {
        if (Hawk.isBuilt()) Hawk.deleteAll()
        // The decoder's part: every source is a 60 s video.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
    }

    @After
    fun tearDown() = Jzvd.releaseAllVideos()

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The player's start (500 ms after setup), then the window hands its texture a surface and,
     * once the player is prepared, the decoder renders the first frame.
     */
    private fun surfaceShown(jzvd: JZVideoContainer): JZVideoContainer {
        idle(600)
        jzvd.textureView.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 1280, 720)
        idle(100)
        players.last().invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0)
        idle(100)
        return jzvd
    }

    /** Opens the screen the way TaskVideosAdapter does. */
    private fun open(url: String): Pair<ActivityController<VideoPlayActivity>, JZVideoContainer> {
        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        VideoPlayActivity.start(caller, url, "第一课", isShowFullScreen = true)
        val intent = shadowOf(caller).nextStartedActivity
        val controller = Robolectric.buildActivity(VideoPlayActivity::class.java, intent).setup()
        return controller to surfaceShown(controller.get().findViewById(R.id.jzvd_view))
    }

    private fun click(view: View) {
        Thread.sleep(510) // the player ignores taps within 500 ms of the last one
        view.performClick()
        idle(100)
    }

    private fun popupItem(activity: FragmentActivity, text: String): TextView {
        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.single() as TextView
    }

    @Test
    fun prepareCourseGuideVideoOpensThePlayer() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val guide = ClassPreparationVideo("家长服务", server.baseUrl() + "videos/parent_service.mp4", null)
        val fragment = PrepareCourseFragment.newInstance(ClassPreparation(null, null, guide))
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        fragment.requireView().findViewById<View>(R.id.play_btn_right).performClick()
        idle(100)
        val started = shadowOf(host).nextStartedActivity
        assertEquals(VideoPlayActivity::class.java.name, started.component!!.className)
        val controller = Robolectric.buildActivity(VideoPlayActivity::class.java, started).setup()
        val jzvd = surfaceShown(controller.get().findViewById(R.id.jzvd_view))
        assertTrue(jzvd.jzDataSource.currentUrl.toString().endsWith("parent_service.mp4"))
        assertEquals(Jzvd.STATE_PLAYING, jzvd.state)
    }

    @Test
    fun playsPausesResumesAndSkips() {
        val (_, jzvd) = open(localUrl)
        assertEquals(localUrl.replace(" ", "%20"), jzvd.jzDataSource.currentUrl)
        assertEquals(Jzvd.STATE_PLAYING, jzvd.state)
        assertTrue(jzvd.isPlaying)

        idle(10_000)
        val audio = shadowOf(app.getSystemService(AudioManager::class.java))
        click(jzvd.findViewById(R.id.playBtn))
        assertEquals(Jzvd.STATE_PAUSE, jzvd.state)
        assertEquals(Jzvd.onAudioFocusChangeListener, audio.lastAbandonedAudioFocusListener)
        val pausedAt = jzvd.currentPositionWhenPlaying
        idle(3_000)
        assertEquals(pausedAt, jzvd.currentPositionWhenPlaying)
        val focusBefore = audio.lastAudioFocusRequest
        click(jzvd.findViewById(R.id.playBtn))
        assertEquals(Jzvd.STATE_PLAYING, jzvd.state)
        assertTrue(audio.lastAudioFocusRequest !== focusBefore) // focus is asked for again

        val before = jzvd.currentPositionWhenPlaying
        click(jzvd.findViewById(R.id.iv_play_forward))
        assertTrue(jzvd.currentPositionWhenPlaying >= before + 5_000)
        click(jzvd.findViewById(R.id.iv_play_backoff))
        click(jzvd.findViewById(R.id.iv_play_backoff))
        assertTrue(jzvd.currentPositionWhenPlaying < before + 1_000)
    }

    @Test
    fun audioTakenElsewherePausesAndItsReleaseResumes() {
        val (_, jzvd) = open(localUrl)
        EventBus.getDefault().post(NotifyPlayStateChanged(false)) // e.g. a voice message plays
        idle(100)
        assertEquals(Jzvd.STATE_PAUSE, jzvd.state)
        EventBus.getDefault().post(NotifyPlayStateChanged(true))
        idle(100)
        assertEquals(Jzvd.STATE_PLAYING, jzvd.state)
    }

    @Test
    fun speedChoiceSetsTheEngineSpeedAndClarityLoadsTheVariant() {
        val (controller, jzvd) = open(localUrl)
        click(jzvd.findViewById(R.id.tv_speed))
        click(popupItem(controller.get(), "1.5"))
        assertEquals(1.5f, (jzvd.mediaInterface as JZMediaIjk).speed)

        click(jzvd.findViewById(R.id.clarity))
        click(popupItem(controller.get(), "标清"))
        assertEquals(localUrl.replace(" ", "%20").replace(".mp4", "_0.5m.mp4"), jzvd.jzDataSource.currentUrl)
        // A source change goes back to the normal speed.
        assertEquals(1.0f, (jzvd.mediaInterface as JZMediaIjk).speed)
        click(jzvd.findViewById(R.id.clarity))
        click(popupItem(controller.get(), "高清"))
        assertEquals(localUrl.replace(" ", "%20"), jzvd.jzDataSource.currentUrl)
    }

    @Test
    fun replayCallbackFiresOnceAfterCompletion() {
        var replays = 0
        val (_, jzvd) = open(localUrl)
        jzvd.setOnReplayBtnClickListener { replays++ }
        idle(61_000)
        assertEquals(Jzvd.STATE_AUTO_COMPLETE, jzvd.state)
        jzvd.startButton.performClick() // replay
        surfaceShown(jzvd)
        assertEquals(1, replays)
        click(jzvd.findViewById(R.id.playBtn))
        click(jzvd.findViewById(R.id.playBtn))
        assertEquals(Jzvd.STATE_PLAYING, jzvd.state)
        assertEquals(1, replays)
    }

    @Test
    fun volumeButtonShowsTheSlider() {
        val (controller, jzvd) = open(localUrl)
        click(jzvd.findViewById(R.id.ic_sound))
        val decor = controller.get().window.decorView as ViewGroup
        val layer = decor.getChildAt(decor.childCount - 1) as ViewGroup
        assertTrue(layer.getChildAt(0) is cn.jzvd.octopus.VerticalSeekBar)
        click(layer) // a tap outside closes it
        assertEquals(-1, (0 until decor.childCount).indexOfFirst { decor.getChildAt(it) === layer })
    }

    /** A fragment that keeps progress (needSavaProgress), hosted the way AfterClassFragmentManager hosts it. */
    private fun openSaving(url: String): Pair<ActivityController<FragmentActivity>, VideoFragment> {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragment = VideoFragment.newInstance(url, needSavaProgress = true)
        controller.get().supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        surfaceShown(fragment.requireView().findViewById(R.id.jzvd_view))
        return controller to fragment
    }

    @Test
    fun positionFromThreeSecondsIsRestoredOnReopen() {
        val (first, _) = openSaving(localUrl)
        idle(12_000)
        first.pause().stop().destroy()
        TestBackend.waitFor { KeyValueStore.get<Map<String, Number>>("VIDEO_PLAY_HISTORY_POSITION") != null }

        val (_, again) = openSaving(localUrl)
        TestBackend.waitFor { again.requireView().findViewById<View>(R.id.seek_tips).visibility == View.VISIBLE }
        assertEquals("已为你跳转到上次播放位置 00:12", again.requireView().findViewById<TextView>(R.id.seek_tips).text.toString())
        val jzvd = again.requireView().findViewById<JZVideoContainer>(R.id.jzvd_view)
        assertTrue(jzvd.currentPositionWhenPlaying >= 12_000)
    }

    @Test
    fun shortViewIsNotKept() {
        val (first, _) = openSaving(localUrl)
        idle(2_000)
        first.pause().stop().destroy()
        val (_, again) = openSaving(localUrl)
        idle(100)
        assertEquals(View.GONE, again.requireView().findViewById<View>(R.id.seek_tips).visibility)
        assertTrue(again.requireView().findViewById<JZVideoContainer>(R.id.jzvd_view).currentPositionWhenPlaying < 1_000)
    }

    @Test
    fun afterConsentVideosStreamThroughTheCacheAndReplayFromIt() {
        BaseApplication.initApp(app) // what the privacy consent starts
        TestBackend.waitFor { HttpProxyCacheUtil.getInstance().videoProxy != null }
        val url = server.baseUrl() + "videos/guide_kitten.mp4"
        val origin = URL(url).readBytes()

        val (first, jzvd) = open(url)
        val played = jzvd.jzDataSource.currentUrl.toString()
        assertTrue(played.startsWith("http://127.0.0.1:") && played != url)
        assertArrayEquals(origin, URL(played).readBytes()) // the decoder reads the stream
        TestBackend.waitFor { HttpProxyCacheUtil.getInstance().videoProxy.isCached(url) }
        first.pause().stop().destroy()
        Jzvd.releaseAllVideos()

        val (_, again) = open(url)
        val cached = again.jzDataSource.currentUrl.toString()
        assertTrue(cached.startsWith("file:"))
        assertArrayEquals(origin, URL(cached).readBytes())
    }
}
