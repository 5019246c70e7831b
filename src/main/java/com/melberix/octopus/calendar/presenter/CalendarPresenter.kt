/*
 * Loads course calendar entries for a range of epoch seconds, marks the matching days in the
 * view's month models, and then tells the view which months to redraw. loadMonthData fetches one
 * month and passes it through parseMonthResult and onMonthLoaded. loadRecentMonths fetches three
 * months in one request and passes them through buildBatchResult and handleMonthsResult. Both
 * paths use applyAttendanceState, which changes in place the day items that getAimMonthData
 * returns. currentDate is refreshed by loadRecentMonths and read when picking today's entry.
 */
package com.melberix.octopus.calendar.presenter

import android.text.TextUtils
import app.rx.RxSchedulers
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BasePresenter
import com.melberix.octopus.base.ui.BaseView
import com.melberix.octopus.base.ui.RootActivity
import com.melberix.octopus.model.resp.CourseCalendarModel
import com.melberix.octopus.model.resp.Result
import com.melberix.octopus.utils.ResourceUtils
import com.melberix.widget.recyclerview.calendar.CalendarItemModel
import com.melberix.widget.recyclerview.calendar.CalendarModel
import org.joda.time.DateTime

class CalendarPresenter : BasePresenter<CalendarPresenter.CalendarView>() {

    /**
     * Reset on each loadRecentMonths call and read by buildBatchResult to find today's entry;
     * until then it holds the presenter's creation time.
     */
    private var currentDate = DateTime.now()

    interface CalendarView : BaseView {

        fun updateCalendarData(year: Int, month: Int)

        fun getTicketNumSuccess(ticketNum: Int)

        fun resetTodayData(todayData: CourseCalendarModel)

        // The returned model's day items are modified in place and then flagged with isBindData; a
        // null result skips binding for that month.
        fun getAimMonthData(year: Int, month: Int): CalendarModel?

        fun cancelAttendancesSuccess()
    }

    /**
     * Default success callback for loadMonthData when the caller needs no follow-up.
     */
    private object NoopAction : () -> Unit {
        override fun invoke() {}
    }

    // Marks a day of the current month with the course found for it and a type derived from its attendance states
    private fun applyAttendanceState(item: CalendarItemModel, data: List<CourseCalendarModel>) {
        // Days of neighbouring months shown in this grid are left as they are.
        if (!item.isCurrentMonth) return
        // Clears marks from an earlier load, so a day whose course has since gone is shown plain.
        item.extra = null
        item.interceptorType = 0

        val aimDate = DateTime(item.year, item.month, item.day, 0, 0, 0)
        val model = data.filter {
            // Entries are keyed by midnight of their day in epoch seconds, so the item's day is
            // converted the same way; the first match wins.
            it.datetime == aimDate.millis / 1000
        }.firstOrNull() ?: return
        item.extra = model

        var hasExpireOrCancel = false
        var hasPause = false
        var hasCanceled = false

        for (attendance in model.attendances) {
            when (attendance.state) {
                3,
                2,
                0 -> hasExpireOrCancel = true
                1 -> hasPause = true
                4 -> hasCanceled = true
            }
        }

        // Priority order: any state 0, 2 or 3 gives 1, else any state 1 gives 3, else any state 4
        // gives 4, else 2. For example, states [1, 4] give 3, and an entry with no attendances
        // gives 2.
        item.interceptorType = when {
            hasExpireOrCancel -> 1
            hasPause -> 3
            hasCanceled -> 4
            else -> 2
        }
    }

    private fun parseMonthResult(year: Int, month: Int, result: Result<List<CourseCalendarModel>>): String {
        val data = result.data
        if (result.isSuccess) {
            val aimCalendarModel: CalendarModel? = view?.getAimMonthData(year, month)
            aimCalendarModel?.dates?.forEach { item ->
                applyAttendanceState(item, data)
            }

            aimCalendarModel?.isBindData = true
            // An empty string signals success to onMonthLoaded; a failure returns the server
            // message instead.
            return ""
        } else {
            return result.error_message
        }
    }

    private fun onMonthLoaded(
        showLoadingDialog: Boolean,
        year: Int,
        month: Int,
        success: () -> Unit,
        showFailedToast: Boolean,
        errorToastMsg: String
    ) {
        // The dialog is stopped only when loadMonthData showed it, using the same flag.
        if (showLoadingDialog) {
            (view?.getContext() as RootActivity<*>).stopDialog()
        }
        // On success the view redraws the month before the caller's callback runs; failures skip
        // the callback.
        if (TextUtils.isEmpty(errorToastMsg)) {
            view?.updateCalendarData(year, month)
            success()
        } else if (showFailedToast) {
            view?.showToast(errorToastMsg)
        }
    }

    /**
     * Stream errors show a generic message rather than server text, and only when the caller asked
     * for toasts.
     */
    private fun onLoadError(showLoadingDialog: Boolean, showFailedToast: Boolean, throwable: Throwable) {
        if (showLoadingDialog) {
            (view?.getContext() as RootActivity<*>).stopDialog()
        }
        if (showFailedToast) {
            view?.showToast(ResourceUtils.getString(R.string.common_request_err))
        }
    }

    private fun handleMonthsResult(result: Map<String, Any?>) {
        if (result["success"] == true) {
            // Holds the (year, month) pairs collected by buildBatchResult, one per month to
            // redraw.
            if (result["list"] is MutableList<*>) {
                @Suppress("UNCHECKED_CAST")
                val monthList = result["list"] as MutableList<Pair<Int, Int>>
                monthList.forEach { pair ->
                    view?.updateCalendarData(pair.first, pair.second)
                }
            }
        } else {
            view?.showToast(result["error_msg"].toString())
        }
        // Present only after a successful batch that found an entry for today.
        result["today_data"]?.let { updateTodayData -> view?.resetTodayData(updateTodayData as CourseCalendarModel) }
        (view?.getContext() as RootActivity<*>).stopDialog()
    }

    /**
     * loadRecentMonths always shows the dialog, so it is stopped unconditionally here.
     */
    private fun handleBatchError(throwable: Throwable) {
        (view?.getContext() as RootActivity<*>).stopDialog()
        view?.showToast(ResourceUtils.getString(R.string.common_request_err))
    }

    // Processes three consecutive months starting at [time]; today's course is looked up while handling the second one
    private fun buildBatchResult(time: DateTime, result: Result<List<CourseCalendarModel>>): Map<String, Any?> {
        val data = result.data
        return linkedMapOf<String, Any?>().apply {
            if (result.isSuccess) {
                val monthList: MutableList<Pair<Int, Int>> = mutableListOf()
                var model: CourseCalendarModel? = null
                var loop = 0
                // Runs for index 0, 1 and 2; because time is one month before now, these are the
                // previous, present and next month.
                do {
                    val index = loop++
                    val aimMonth = time.plusMonths(index)
                    val aimModel = view?.getAimMonthData(aimMonth.year, aimMonth.monthOfYear)
                    aimModel?.dates?.forEach { item ->
                        applyAttendanceState(item, data)
                        // Today's entry is searched only during the middle month, and only if that
                        // month's model has day items; the search repeats for every item with the
                        // same outcome.
                        if (index == 1) {
                            model = data.filter {
                                it.datetime == DateTime(currentDate.year, currentDate.monthOfYear, currentDate.dayOfMonth, 0, 0, 0).millis / 1000
                            }.firstOrNull()
                        }
                    }
                    // Months are listed even when the view returned no model, so the view is still
                    // asked to redraw them.
                    monthList.add(Pair(aimMonth.year, aimMonth.monthOfYear))
                    aimModel?.isBindData = true
                } while (loop <= 2)
                put("success", true)
                put("list", monthList)
                if (model != null) put("today_data", model)
            } else {
                put("success", false)
                put("error_msg", result.error_message)
            }
        }
    }

    fun cancelAttendances(id: Long) {
        // Only a successful response reaches the view; any other handling is left to helper.
        helper?.request(model?.cancelAttendance(id), {
            view?.cancelAttendancesSuccess()
        })
    }

    fun loadMonthData(year: Int, month: Int, showFailedToast: Boolean = true, showLoadingDialog: Boolean = true, success: () -> Unit = NoopAction) {
        val time = DateTime(year, month, 1, 0, 0, 0)
        if (showLoadingDialog) {
            (view?.getContext() as RootActivity<*>).showDialog()
        }
        // The end is one second before the next month starts. For month 3, the range runs from day
        // 1 of month 3 at 00:00:00 to the last day of month 3 at 23:59:59, in epoch seconds.
        model?.getCourseCalendarBetween(time.millis / 1000, time.plusMonths(1).millis / 1000 - 1)
                ?.compose(RxSchedulers.ioToMainTransformer())
                ?.compose(view?.getContext()?.bindToLifecycle())
                ?.map { result ->
                    parseMonthResult(year, month, result)
                }?.subscribe({ errorMsg ->
                    onMonthLoaded(showLoadingDialog, year, month, success, showFailedToast, errorMsg)
                }, { throwable ->
                    onLoadError(showLoadingDialog, showFailedToast, throwable)
                })
    }

    fun loadRecentMonths() {
        currentDate = DateTime.now()
        // The window runs from the first day of the previous month to the last second of the next
        // month; if now is in month 5, months 4 to 6 are fetched in one request.
        val current = currentDate.minusMonths(1)
        val time = DateTime(current.year, current.monthOfYear, 1, 0, 0, 0)
        // dayOfMonth().maximumValue gives that month's length, for example 30 for month 6.
        val endTime = DateTime(current.plusMonths(2).year, current.plusMonths(2).monthOfYear, current.plusMonths(2).dayOfMonth().maximumValue, 23, 59, 59)
        (view?.getContext() as RootActivity<*>).showDialog()
        model?.getCourseCalendarBetween(time.millis / 1000, endTime.millis / 1000)
                ?.compose(RxSchedulers.ioToMainTransformer())
                ?.compose(view?.getContext()?.bindToLifecycle())
                ?.map { result ->
                    buildBatchResult(current, result)
                }?.subscribe({ result ->
                    handleMonthsResult(result)
                }, { throwable ->
                    handleBatchError(throwable)
                })
    }

    fun loadTicketNum() {
        // hideToast = true is passed with the request; on success the view receives ticket_amount
        // from the response data.
        helper?.request(model?.getTicketsForUsers(), { result ->
            view?.getTicketNumSuccess(result.data.ticket_amount)
        }, hideToast = true)
    }
}
