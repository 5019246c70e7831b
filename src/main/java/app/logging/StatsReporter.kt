package app.logging

import android.content.Context
import android.os.Build
import app.model.ServerConfig
import app.model.SessionInfo
import app.logging.http.LogHttpHelper
import app.debug.DisplayUtils
import app.debug.LogUtil2
import app.rx.RxSchedulers
import app.debug.SizeFormatter
import app.debug.isMainThread
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.d_2
import com.blankj.utilcode.util.t
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Buffers event and page statistics in the local database and uploads them in batches, deleting
 * rows only after the server confirms success.
 */
object StatsReporter {
    /**
     * 新增一条事件统计日志记录，记录id为10的倍数时上报本地的事件统计日志
     */
    fun addEvent(user_id: String, page_type: String, channel: String, is_debug: Boolean) {
        // Every entry point returns silently until LogManager is initialized, so calls made
        // earlier are dropped, not queued.
        if (!LogManager.isInitialized) return
        val recordEvent = {
            val eventLog = SessionInfo()
            eventLog.add_time = System.currentTimeMillis().toString()
            eventLog.channel = channel
            eventLog.user_id = user_id
            eventLog.page_type = page_type
            eventLog.is_debug = is_debug
            LogDbHelper.insertEventLog(eventLog)
        }
        // 判断是主线程还是子线程
        if (isMainThread()) {
            // On the main thread the insert goes through Observable.just so that insert and upload
            // errors reach the error callback instead of the caller.
            Observable.just(1L)
                .map {
                    // A null insert id becomes 0, which also passes the every-tenth check below.
                    val recordId = recordEvent() ?: 0L
                    // 上传事件统计日志
                    if (recordId % 10L == 0L) {
                        val eventLogs = LogDbHelper.queryEventLogs(recordId)
                        if (eventLogs != null && eventLogs.isNotEmpty()) {
                            val events = eventLogs.map {
                                mapOf(
                                    "user_id" to it.user_id,
                                    "channel" to it.channel,
                                    "page_type" to it.page_type,
                                    "is_debug" to it.is_debug.toString(),
                                    "add_time" to it.add_time
                                )
                            }
                            // If the api returns null the call chain stops, nothing is sent and
                            // the rows stay stored.
                            LogHttpHelper.getInstance().api.reportEvents(events)
                                ?.compose(RxSchedulers.ioToMainTransformer())
                                ?.subscribe({
                                    // Success is only a code equal to the Double 1.0; any other
                                    // code or a request error leaves the rows in the database.
                                    if (it["code"] == 1.0) {
                                        // The delete is keyed by the same recordId that was passed
                                        // to the query.
                                        LogDbHelper.deleteEventLogs(recordId)
                                        LogUtil2.log("统计事件数据提交到后台成功！" + eventLogs.size + "条数据已清除")
                                    }
                                }, {
                                    LogUtil2.log("统计事件数据提交到后台失败！" + it.message)
                                })
                        }
                    }
                    // The insert id is passed downstream only so that the subscriber can log it.
                    recordId
                }
                .observeOn(Schedulers.io())
                .subscribe({
                    LogUtil2.log("新增一条页面统计日志记录，记录id：$it")
                }, {
                    LogUtil2.log("新增一条页面统计日志记录时报错：" + it.message)
                })
        } else {
            // Off the main thread the insert runs synchronously on the caller's thread, and any
            // failure is logged, never rethrown.
            try {
                LogUtil2.log("新增一条页面统计日志记录，记录id：" + recordEvent())
            } catch (e: Throwable) {
                LogUtil2.log("新增一条页面统计日志记录时报错：" + e.message)
            }
        }
    }

    /**
     * Same flow as addEvent, but rows are stored as ServerConfig through the page-log table.
     */
    fun addPage(user_id: String, page_type: String, channel: String, is_debug: Boolean) {
        if (!LogManager.isInitialized) return
        val recordPage = {
            val pageLog = ServerConfig()
            pageLog.add_time = System.currentTimeMillis().toString()
            pageLog.channel = channel
            pageLog.user_id = user_id
            pageLog.page_type = page_type
            pageLog.is_debug = is_debug
            LogDbHelper.insertPageLog(pageLog)
        }
        if (isMainThread()) {
            Observable.just(1L)
                .map {
                    // A null insert id becomes 0, which also passes the every-tenth check below.
                    val recordId = recordPage() ?: 0L
                    // 每10条记录上传一次页面统计日志
                    if (recordId % 10L == 0L) {
                        val pageLogs = LogDbHelper.queryPageLogs(recordId)
                        if (pageLogs != null && pageLogs.isNotEmpty()) {
                            val pages = pageLogs.map {
                                mapOf(
                                    "user_id" to it.user_id,
                                    "channel" to it.channel,
                                    "page_type" to it.page_type,
                                    "is_debug" to it.is_debug.toString(),
                                    "add_time" to it.add_time
                                )
                            }
                            LogHttpHelper.getInstance().api.reportPages(pages)
                                ?.compose(RxSchedulers.ioToMainTransformer())
                                ?.subscribe({
                                    if (it["code"] == 1.0) {
                                        LogDbHelper.deletePageLogs(recordId)
                                        LogUtil2.log("统计页面数据提交到后台成功！" + pages.size + "条数据已清除")
                                    }
                                }, {
                                    LogUtil2.log("统计页面数据提交到后台失败！" + it.message)
                                })
                        }
                    }
                    recordId
                }
                .observeOn(Schedulers.io())
                .subscribe({
                    LogUtil2.log("新增一条页面统计日志记录，记录id：$it")
                }, {
                    LogUtil2.log("新增一条页面统计日志记录时报错：" + it.message)
                })
        } else {
            try {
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
        // An initial delay of 0 runs the first cleanup at once, then again every 30 seconds.
        Observable.interval(0, 30, TimeUnit.SECONDS)
            .compose(RxSchedulers.ioToMainTransformer())
            .map {
                // Catching here keeps a failed pass from ending the interval, because an error
                // would terminate the stream.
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
        // Unlike addEvent, this query passes 0, not a freshly inserted id.
        val eventLogs = LogDbHelper.queryEventLogs(0)
        if (!eventLogs.isNullOrEmpty()) {
            val events = eventLogs.map {
                mapOf(
                    "user_id" to it.user_id,
                    "channel" to it.channel,
                    "page_type" to it.page_type,
                    "is_debug" to it.is_debug.toString(),
                    "add_time" to it.add_time
                )
            }
            LogHttpHelper.getInstance().api.reportEvents(events)
                ?.compose(RxSchedulers.ioToMainTransformer())
                ?.subscribe({
                    if (it["code"] == 1.0) {
                        // Deletion is keyed by the id of the last row in the batch that was sent;
                        // a null id there throws.
                        LogDbHelper.deleteEventLogs(eventLogs.last().id!!)
                        LogUtil2.log("成功清理历史遗留的事件统计数据，共${events.size}条")
                    }
                }, {
                    LogUtil2.log("清理历史遗留的事件统计数据失败")
                })
        }

        val pageLogs = LogDbHelper.queryPageLogs(0)
        if (!pageLogs.isNullOrEmpty()) {
            val pages = pageLogs.map {
                mapOf(
                    "user_id" to it.user_id,
                    "channel" to it.channel,
                    "page_type" to it.page_type,
                    "is_debug" to it.is_debug.toString(),
                    "add_time" to it.add_time
                )
            }
            LogHttpHelper.getInstance().api.reportPages(pages)
                ?.compose(RxSchedulers.ioToMainTransformer())
                ?.subscribe({
                    if (it["code"] == 1.0) {
                        // Deletion is keyed by the id of the last row in the batch that was sent;
                        // a null id there throws.
                        LogDbHelper.deletePageLogs(pageLogs.last().id!!)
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
        if (!LogManager.isInitialized) return
        // Failures while collecting device data are logged here; request failures are logged by
        // the subscriber below.
        try {
            val deviceInfo = mapOf(
                "user_id" to userId,
                "device_model" to Build.MODEL,
                "channel" to channel,
                "uniqueId" to DeviceUtils.getUniqueDeviceId(),
                "network_state" to NetworkUtils.b().toString(),
                "storage_size" to SizeFormatter.getStorageInfo(LogManager.getMainConfig()?.application),
                "memory_size" to SizeFormatter.getMemoryInfo(LogManager.getMainConfig()?.application),
                "device_brand" to Build.BRAND,
                "device_hardware" to Build.HARDWARE,
                "system_version" to Build.VERSION.RELEASE,
                "is_debug" to isDebug.toString(),
                "app_info" to d_2.e() + ";" + d_2.c(),
                "physics_size" to DisplayUtils.getScreenDiagonal(context).toString(),
                "screen_size" to t.c().toString() + "x" + t.b()
            )
            LogHttpHelper.getInstance().api.reportDeviceInfo(deviceInfo)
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
