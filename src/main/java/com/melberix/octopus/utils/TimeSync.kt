/*
 * Estimates the offset between the device clock and the server clock, then applies it to the
 * current time. syncTime records a start time and requests the server time. When the reply arrives
 * on the main thread, calibrateTime stores the offset. Until that happens the correction is zero
 * and the raw device time is returned.
 */
package com.melberix.octopus.utils

import android.util.Log
import app.rx.RxSchedulers
import com.melberix.octopus.base.ui.helper.HttpRequestHelper
import com.melberix.octopus.model.resp.ServerTimeModel
import com.melberix.octopus.network.api.ClassApi
import java.util.Date
import org.joda.time.DateTime

// TODO: timeCorrection每次需要验证是否在用户用系统方式或者NITP联网后被更改
object TimeSync {
    val TAG = TimeSync::class.java.simpleName
    var timeCorrection: Long = 0 // 添加时间校正变量
    private fun calibrateTime(strat: DateTime, t: ServerTimeModel) {
        // Elapsed device time for the whole request round trip, in milliseconds.
        val hTTPDelay = DateTime.now().millis - strat.millis;  // http的延迟时间
        // Assumes the server stamped its time halfway through the round trip. For example, with a
        // start of 10000, a reply at 10400 and a server time of 20000, the correction is
        // -(10400-20000-200) = 9800.
        timeCorrection = -(DateTime.now().millis - t.now - hTTPDelay / 2) // 校正偏差
        val serverTime = Date(t.now)
        Log.i(TAG, "startSync: serverTime: $serverTime")
        Log.i(TAG, "startSync: timeCorrectValue = $timeCorrection")
    }

    // 修正后的时间
    fun getCurrentCorrectedMillis(): Long {
        val currentMillis = DateTime.now().millis
        // A zero correction returns the device time unchanged.
        return if (timeCorrection != 0L) currentMillis + timeCorrection else currentMillis
    }

    /**
     * 单位 s
     */
    fun getCurrentCorrectedSeconds(): Long = getCurrentCorrectedMillis() / 1000

    fun syncTime(helper: HttpRequestHelper, api: ClassApi?) {
        val strat = DateTime.now()
        // When api is null no request is made and the correction keeps its previous value.
        api?.getTimeInfo()?.compose(RxSchedulers.ioToMainTransformer())?.subscribe { t ->
            calibrateTime(
                strat,
                t
            )
        }
    }
}
