/*
 * Builds the course screen's data: loadCourses fetches two lists in parallel, merges them into
 * sections with the second list's items flagged as locked, and passes the result to the view.
 * loadTicketCount and loadTracks are separate requests whose results go straight to the view. All
 * three use the shared helper, model and view through safe calls, so a null helper or view means
 * no request is made or no update is shown.
 */
package com.melberix.octopus.feature.course.presenter

import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BasePresenter
import com.melberix.octopus.base.ui.BaseView
import com.melberix.octopus.model.resp.Result
import com.melberix.octopus.model.resp.Track
import com.melberix.octopus.model.resp.course.CourseItem
import com.melberix.octopus.model.resp.course.CourseSection
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.util.TimeZone

class CoursePresenter : BasePresenter<CoursePresenter.CourseView>() {
    interface CourseView : BaseView {
        fun updateCourses(courses: List<CourseSection>, showToast: Boolean)
        fun updateTracks(tracks: List<Track>)
        fun selectTrack(track: Track, showToastIfNotLogin: Boolean = true)
        fun getTicketNumSuccess(ticketNum: Int)
        fun showNoCourse()
    }

    fun loadCourses(userId: Long, showLoadingOnGoing: Boolean) {
        val userIdString = userId.toString()
        // time zone offset in minutes
        val offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 60
        // Example: a UTC+8 zone gives 28,800,000 ms / 1000 / 60 = 480, and a zone behind UTC gives
        // a negative value such as -300.
        val offsetString = offset.toString()

        val unlockedSectionCoursesObservable: Observable<Result<List<CourseSection>>>? = model?.getMonthlySchedules(userIdString, offsetString)
        val lockedSingleCoursesObservable: Observable<Result<List<CourseItem>>>? = model?.getUnlockedCourses(userIdString)

        // zip pairs one result from each request, so the view is updated only once both have
        // arrived.
        val requestObservable: Observable<Result<List<CourseSection>>> = Observable.zip(unlockedSectionCoursesObservable,
            lockedSingleCoursesObservable,
            BiFunction { unlockedSections, lockedSingleCourses -> combineCourseResults(unlockedSections, lockedSingleCourses) })

        // The toast flag is the opposite of the dialog flag: a run with the loading dialog passes
        // false, and a silent run passes true.
        helper?.request(requestObservable, success = {
            view?.updateCourses(it.data, !showLoadingOnGoing)
        }, useDialog = showLoadingOnGoing)
    }

    private fun combineCourseResults(unlockedSections: Result<List<CourseSection>>,
        lockedCourses: Result<List<CourseItem>>): Result<List<CourseSection>> = when {
        // If the second request returns no items, the first request's sections are returned
        // unchanged and no extra section is added.
        lockedCourses.data.isEmpty() -> Result<List<CourseSection>>().createSuccess(unlockedSections.data)
        else -> {
            // locked courses are appended as one extra section
            val unlockedTitle: String? = view?.getContext()?.getString(R.string.course_locked)
            // apply sets isLocked on the received items themselves, then passes that same list on
            // as the section's items.
            val lockedSection = CourseSection(items = lockedCourses.data.apply {
                forEach { it.isLocked = true }
            }, title = unlockedTitle)
            Result<List<CourseSection>>().createSuccess(unlockedSections.data + lockedSection)
        }
    }

    fun loadTicketCount() {
        helper?.request(model?.getTicketsForUsers(), success = { it ->
            view?.getTicketNumSuccess(it.data.ticket_amount)
        }, useDialog = false)
    }

    fun loadTracks() {
        helper?.request(
            model?.getCoursePackets(),
            success = {
                if (it.data.orEmpty().isNotEmpty()) {
                    view?.apply {
                        // The first track is selected before the track list reaches the view,
                        // using the default showToastIfNotLogin of true.
                        val firstTrack: Track = it.data.orEmpty().first()
                        selectTrack(firstTrack)
                        updateTracks(it.data.orEmpty())
                    }
                } else {
                    view?.showNoCourse()
                }
            }
        )
    }
}
