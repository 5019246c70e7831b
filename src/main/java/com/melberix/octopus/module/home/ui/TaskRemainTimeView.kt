/*
 * Text view that counts down to an end time. It redraws once a second as a grey label followed by
 * the remaining time in red, and calls the finish listener when the end time is reached.
 * startCountdown sets the end time and starts the loop.
 */
package com.melberix.octopus.module.home.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.SpanUtils
import com.melberix.octopus.R
import com.melberix.octopus.utils.formatCountdown
import com.melberix.octopus.utils.ResourceUtils

/**
 * 任务剩余时间
 */
class TaskRemainTimeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
):AppCompatTextView (context,attrs,defStyleAttr){

    private var onFinished:()->Unit = {}
    private var endTimeMillis:Long = 0
    private val tick = Runnable { updateCountdown() }

    fun setOnFinished(listener:()->Unit){
        this.onFinished = listener
    }

    private fun updateCountdown(){
        // Clearing any queued tick first keeps a single loop, even when startCountdown is called
        // again mid-countdown.
        removeCallbacks(tick)
        // Once finished, no tick is reposted, so the listener runs once per countdown.
        if (System.currentTimeMillis() >= endTimeMillis){//结束时间到了，通知外面
            onFinished.invoke()
            return
        }
        //剩余时间
        val remainTime = formatCountdown(endTimeMillis - System.currentTimeMillis())
        text = SpanUtils.with(this).append(resources.getString(R.string.point_detail_reward_remian_time))
            .setForegroundColor(ResourceUtils.getColor(R.color.color_585858))
            .append(remainTime)
            .setForegroundColor(ResourceUtils.getColor(R.color.color_ff5454)).create()
        this.postDelayed(tick, 1000L)
    }

    fun startCountdown(remainTime:Long){
        // remainTime is in seconds: 90 gives an end time 90,000 ms from now.
        this.endTimeMillis = System.currentTimeMillis() + remainTime * 1000
        updateCountdown()
    }
}
