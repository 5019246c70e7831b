/*
 * Gives a screen of buttons that each send one kind of IM message to a fixed user id through
 * IMMessageSender: text, emoji, image or audio. Another button starts a repeating heartbeat, and
 * one fetches a bitmap and opens it in the image preview. The heartbeat Disposable is the only
 * state kept between clicks. It is replaced on each start and disposed in onDestroy.
 */
package com.melberix.octopus.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.melberix.im.IMMessageSender
import com.melberix.im.helper.LogUtil2
import com.melberix.im.listener.MessageSendCallback
import com.melberix.im.model.IMBaseMessage
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseActivity
import com.melberix.octopus.databinding.ActivityTestBinding
import com.melberix.octopus.module.utils.ui.ImagePreviewActivity
import image.bitmap.request.BitmapRequester
import image.bitmap.request.callback.BitmapCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class TestIMActivity : BaseActivity<ActivityTestBinding>() {

    private var heartbeatDisposable: Disposable? = null
    override fun getContentViewId(): Int = R.layout.activity_test

    /**
     * The send callback ignores the status and message it receives, so send results have no effect
     * on the screen.
     */
    private val sendCallback = object : MessageSendCallback {
        override fun messageSend(status: Int, baseMsg: IMBaseMessage<*>, message: String) {}
    }

    override fun initData() {
        showContentView()
        val aimUserId: String = "2859"

        mBinding().a.setOnClickListener(this::onEmptyClick)
        mBinding().b.setOnClickListener {
            IMMessageSender.sendText(aimUserId, "你好呀~~~~~", sendCallback, IMMessageSender.createMessage())
        }
        mBinding().c.setOnClickListener {
            LogUtil2.e("点击心跳轮询")
            // Disposes a running heartbeat before subscribing again, so repeated taps keep a
            // single timer instead of stacking several.
            if (heartbeatDisposable != null && heartbeatDisposable?.isDisposed == false) heartbeatDisposable?.dispose()
            // The first tick comes 5000 ms after the tap, then one comes every 5000 ms. Each tick
            // is moved to the main thread before sendHeartbeat runs.
            heartbeatDisposable = Observable.interval(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                    {
                        IMMessageSender.sendHeartbeat(aimUserId)
                    },
                    { throwable ->
                        onHeartbeatError(throwable)
                    }
                )
        }

        mBinding().d.setOnClickListener {
            IMMessageSender.sendEmoji("https://static.app.example/mlz/emoji/%E5%A4%AA%E5%A5%BD%E5%95%A6.gif", aimUserId, sendCallback)

        }
        mBinding().e.setOnClickListener {

            IMMessageSender.sendImage("https://files.app.example/1605755559542.jpg", null, aimUserId, sendCallback, IMMessageSender.createMessage())
        }
        mBinding().f.setOnClickListener {
            IMMessageSender.sendAudio("https://voice.app.example/1605756087806record", "2", null, aimUserId, sendCallback, IMMessageSender.createMessage())

        }
        mBinding().g.setOnClickListener {
            // The callback opens the preview with this activity as context once the requester
            // delivers a bitmap.
            BitmapRequester.request(this, object : BitmapCallback {
                override fun onBitmap(bitmap: Bitmap) {
                    ImagePreviewActivity.startWithBitmap(this@TestIMActivity, bitmap)
                }

            })
        }
    }

    private fun onHeartbeatError(throwable: Throwable) {

    }

    private fun onEmptyClick(view: View) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the heartbeat timer so that it doesn't keep sending after the activity is
        // destroyed.
        if (heartbeatDisposable != null) {
            heartbeatDisposable?.dispose()
        }
    }

    override fun refreshPageData() {
    }

    override fun initView(root: View, bundle: Bundle?) {
    }
}
