/*
 * Stores page and event analytics rows locally, uploads them in batches of ten, retries leftovers
 * on a timer, and sends a one-time device report. addEvent and addPage build a row with a
 * millisecond timestamp and insert it through MelberixLogHelper. On the main thread they do this
 * on the io scheduler and upload once the new id is a multiple of ten; on other threads they only
 * insert. After an upload, stored rows are deleted only when the server map's code is 1.0.
 * addEvent, addPage and reportDeviceInfo return at once unless LogManager reports it is
 * initialized, while cleanupHistory has no such check.
 */
package app.logging

import android.content.Context
import android.os.Build
import app.model.ServerConfig
import app.model.SessionInfo
import app.log.LogHttpHelper
import app.debug.DisplayUtils
import app.debug.LogUtil2
import app.rx.RxSchedulers
import app.debug.SizeFormatter
import app.debug.isMainThread
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ScreenUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Holds no state of its own; all stored rows live behind MelberixLogHelper.
 */
object StatsReporter {
    /**
     * 新增一条事件统计日志记录，记录id为10的倍数时上报本地的事件统计日志
     */
    fun addEvent(user_id: String, page_type: String, channel: String, is_debug: Boolean) {
        // Without an initialized LogManager the event is dropped, not queued.
        if (!LogManager.isInitialized()) return
        // Returns the insert id as a nullable value.
        val recordEvent = {
            val eventLog = SessionInfo()
            eventLog.addTime = System.currentTimeMillis().toString()
            eventLog.channel = channel
            eventLog.userId = user_id
            eventLog.pageType = page_type
            eventLog.isDebug = is_debug
            MelberixLogHelper.insertEventLog(eventLog)
        }
        // 判断是主线程还是子线程
        if (isMainThread()) {
            // The value 1L is only a trigger and is ignored; subscribeOn(io) moves the insert and
            // any upload off the main thread.
            Observable.just(1L)
                .map {
                    // A null insert id becomes 0, which the every-tenth check below skips.
                    val recordId = recordEvent() ?: 0L
                    // 上传事件统计日志
                    if (recordId != 0L && recordId % 10L == 0L) {
                        // The new record's id is passed in as the query bound. For example, id 20
                        // gives 20 % 10 == 0 and starts an upload, while id 23 does not.
                        val eventLogs = MelberixLogHelper.queryEventLogs(recordId)
                        if (eventLogs != null && eventLogs.isNotEmpty()) {
                            val events = eventLogs.map {
                                mapOf(
                                    "user_id" to it.userId,
                                    "channel" to it.channel,
                                    "page_type" to it.pageType,
                                    "is_debug" to it.isDebug.toString(),
                                    "add_time" to it.addTime
                                )
                            }
                            // The upload has its own subscription, so its errors reach the handler
                            // at 64 and never the outer error handler.
                            LogHttpHelper.getInstance().api.addEventList(events)
                                ?.compose(RxSchedulers.ioToMainTransformer())
                                ?.subscribe({
                                    // The value must equal the Double 1.0; any other value or a
                                    // missing key leaves the rows stored for a later upload.
                                    if (it["code"] == 1.0) {
                                        // Deletes with the same id used for the query, so the
                                        // uploaded batch and the deleted batch share one bound.
                                        MelberixLogHelper.deleteEventLogs(recordId)
                                        LogUtil2.log("统计事件数据提交到后台成功！" + eventLogs.size + "条数据已清除")
                                    }
                                }, {
                                    LogUtil2.log("统计事件数据提交到后台失败！" + it.message)
                                })
                        }
                    }
                    // Emits the id whether or not an upload started, for the log at 73.
                    recordId
                }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    LogUtil2.log("新增一条页面统计日志记录，记录id：$it")
                }, {
                    // Receives throws from the insert or the batch query inside map, not failures
                    // from the upload.
                    LogUtil2.log("新增一条页面统计日志记录时报错：" + it.message)
                })
        } else {
            // Off the main thread the insert runs synchronously and no upload is tried, even when
            // the id is a multiple of ten; that row stays stored until a later upload.
            try {
                LogUtil2.log("新增一条页面统计日志记录，记录id：" + recordEvent())
            } catch (e: Throwable) {
                LogUtil2.log("新增一条页面统计日志记录时报错：" + e.message)
            }
        }
    }

    /**
     * Follows the same steps as addEvent, but uses page rows, addPageList and deletePageLogs.
     */
    fun addPage(user_id: String, page_type: String, channel: String, is_debug: Boolean) {
        if (!LogManager.isInitialized()) return
        val recordPage = {
            val pageLog = ServerConfig()
            pageLog.addTime = System.currentTimeMillis().toString()
            pageLog.channel = channel
            pageLog.userId = user_id
            pageLog.pageType = page_type
            pageLog.isDebug = is_debug
            MelberixLogHelper.insertPageLog(pageLog)
        }
        // The main-thread check picks between the same two branches as in addEvent.
        if (isMainThread()) {
            Observable.just(1L)
                .map {
                    // A null insert id becomes 0, which the every-tenth check below skips.
                    val recordId = recordPage() ?: 0L
                    // 每10条记录上传一次页面统计日志
                    if (recordId != 0L && recordId % 10L == 0L) {
                        val pageLogs = MelberixLogHelper.queryPageLogs(recordId)
                        if (pageLogs != null && pageLogs.isNotEmpty()) {
                            val pages = pageLogs.map {
                                mapOf(
                                    "user_id" to it.userId,
                                    "channel" to it.channel,
                                    "page_type" to it.pageType,
                                    "is_debug" to it.isDebug.toString(),
                                    "add_time" to it.addTime
                                )
                            }
                            LogHttpHelper.getInstance().api.addPageList(pages)
                                ?.compose(RxSchedulers.ioToMainTransformer())
                                ?.subscribe({
                                    // Success is again the Double 1.0; otherwise the page rows
                                    // stay stored.
                                    if (it["code"] == 1.0) {
                                        MelberixLogHelper.deletePageLogs(recordId)
                                        // pages was mapped one to one from pageLogs, so its size
                                        // is the count of rows sent.
                                        LogUtil2.log("统计页面数据提交到后台成功！" + pages.size + "条数据已清除")
                                    }
                                }, {
                                    LogUtil2.log("统计页面数据提交到后台失败！" + it.message)
                                })
                        }
                    }
                    recordId
                }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    LogUtil2.log("新增一条页面统计日志记录，记录id：$it")
                }, {
                    LogUtil2.log("新增一条页面统计日志记录时报错：" + it.message)
                })
        } else {
            try {
                // A page recorded from a worker thread is inserted but not uploaded here.
                LogUtil2.log("新增一条页面统计日志记录，记录id：" + recordPage())
            } catch (e: Throwable) {
                LogUtil2.log("新增一条页面统计日志记录时报错：" + e.message)
            }
        }
    }

    /**
     * 每30s清理一次历史遗留的统计数据
     */
    fun scheduleCleanup() {
        // An initial delay of 0 fires the first sweep at once, then every 30 seconds. The
        // subscription is not kept, so each call to this method starts one more timer.
        Observable.interval(0, 30, TimeUnit.SECONDS)
            .compose(RxSchedulers.ioToMainTransformer())
            .map {
                // Catching inside map keeps the interval stream from erroring, so one failed sweep
                // does not stop later ones.
                try {
                    cleanupHistory()
                    LogUtil2.log("每30s清理历史遗留的统计数据成功")
                } catch (e: Throwable) {
                    LogUtil2.log("每30s清理历史遗留的统计数据失败")
                }
            }
            .subscribe({}, {})
    }

    /**
     * 上传本地遗留的统计日志，上传成功后清理已上传的记录
     */
    fun cleanupHistory() {
        // The bound 0 is passed where addEvent passes a new record id.
        val eventLogs = MelberixLogHelper.queryEventLogs(0)
        if (!eventLogs.isNullOrEmpty()) {
            val events = eventLogs.map {
                mapOf(
                    "user_id" to it.userId,
                    "channel" to it.channel,
                    "page_type" to it.pageType,
                    "is_debug" to it.isDebug.toString(),
                    "add_time" to it.addTime
                )
            }
            // The event upload is subscribed and left to finish on its own; the page sweep below
            // does not wait for it.
            LogHttpHelper.getInstance().api.addEventList(events)
                ?.compose(RxSchedulers.ioToMainTransformer())
                ?.subscribe({
                    if (it["code"] == 1.0) {
                        // The last queried row's id is the delete bound, so the order of eventLogs
                        // decides which rows are removed, and that row's id must be non-null.
                        MelberixLogHelper.deleteEventLogs(eventLogs.last().id!!)
                        LogUtil2.log("成功清理历史遗留的事件统计数据，共${events.size}条")
                    }
                }, {
                    LogUtil2.log("清理历史遗留的事件统计数据失败")
                })
        }

        // The page sweep runs separately from the event sweep, and either list may be empty.
        val pageLogs = MelberixLogHelper.queryPageLogs(0)
        if (!pageLogs.isNullOrEmpty()) {
            val pages = pageLogs.map {
                mapOf(
                    "user_id" to it.userId,
                    "channel" to it.channel,
                    "page_type" to it.pageType,
                    "is_debug" to it.isDebug.toString(),
                    "add_time" to it.addTime
                )
            }
            LogHttpHelper.getInstance().api.addPageList(pages)
                ?.compose(RxSchedulers.ioToMainTransformer())
                ?.subscribe({
                    if (it["code"] == 1.0) {
                        // Uses the same last-row bound as the event sweep, here on pageLogs.
                        MelberixLogHelper.deletePageLogs(pageLogs.last().id!!)
                        LogUtil2.log("成功清理历史遗留的页面统计数据，共${pages.size}条")
                    }
                }, {
                    LogUtil2.log("清理历史遗留的页面统计数据失败")
                })
        }
    }

    /**
     * 用于上报设备信息
     */
    fun reportDeviceInfo(userId: String, channel: String, isDebug: Boolean, context: Context) {
        // The device report is sent once per call, with no local copy and no retry.
        if (!LogManager.isInitialized()) return
        // Any throw while gathering values or starting the request is logged at 243 instead of
        // reaching the caller.
        try {
            // Every value is sent as a string. app_info joins name and code with a semicolon, for
            // example "1.2.0;12", and screen_size joins width and height with an x, for example
            // "1080x2340".
            val deviceInfo = mapOf(
                "user_id" to userId,
                "device_model" to Build.MODEL,
                "channel" to channel,
                "uniqueId" to DeviceUtils.getUniqueDeviceId(),
                "network_state" to NetworkUtils.getNetworkType().toString(),
                "storage_size" to SizeFormatter.getStorageInfo(LogManager.getConfig()?.getApplication()),
                "memory_size" to SizeFormatter.getMemoryInfo(LogManager.getConfig()?.getApplication()),
                "device_brand" to Build.BRAND,
                "device_hardware" to Build.HARDWARE,
                "system_version" to Build.VERSION.RELEASE,
                "is_debug" to isDebug.toString(),
                "app_info" to AppUtils.getAppVersionName() + ";" + AppUtils.getAppVersionCode(),
                "physics_size" to DisplayUtils.getScreenDiagonal(context).toString(),
                "screen_size" to ScreenUtils.getScreenWidth().toString() + "x" + ScreenUtils.getScreenHeight()
            )
            // A failed request is only logged at 240, and the report is not saved for a later try.
            LogHttpHelper.getInstance().api.addDeviceInfo(deviceInfo)
                ?.compose(RxSchedulers.ioToMainTransformer())
                ?.subscribe({
                    LogUtil2.log("设备信息上报成功")
                }, {
                    LogUtil2.log("设备信息上报失败，" + it.message)
                })
        } catch (e: Throwable) {
            LogUtil2.log("设备信息上报失败，" + e.message)
        }
    }
}
