package com.melberix.octopus.module.timetable.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.TestLogin
import com.melberix.octopus.module.booking.ui.BookingCourseActivity
import com.melberix.octopus.module.home.ui.ClassAttendanceFragment
import com.melberix.octopus.module.home.ui.CourseNoBookingFragment
import com.melberix.octopus.module.home.ui.HomeActivity
import com.melberix.octopus.module.voucher.ui.MyVoucherActivity
import com.melberix.widget.recyclerview.calendar.CourseCalendarView
import com.orhanobut.hawk.Hawk
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.ScheduleRoutes

@RunWith(RobolectricTestRunner::class)
class CourseTimetableActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.server
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshInstall() {
        if (Hawk.isBuilt()) Hawk.deleteAll()
    }

    private fun logIn(phone: String = "13800000001") {
        TestLogin.logIn(phone)
        shadowOf(app).clearNextStartedActivities()
    }

    private fun rightCard(home: HomeActivity) = home.supportFragmentManager.findFragmentByTag("right_card")?.takeIf { it.view != null }

    /** The timetable as the home menu opens it for a formal student, with its months loaded. */
    private fun openTimetable(): ActivityController<CourseTimetableActivity> {
        val c = Robolectric.buildActivity(CourseTimetableActivity::class.java,
            Intent(app, CourseTimetableActivity::class.java).putExtra("userType", "FORMAL")).setup()
        TestBackend.waitFor { calendar(c.get()).findMonth(DateTime.now().year, DateTime.now().monthOfYear)!!.isBindData }
        return c
    }

    private fun calendar(a: CourseTimetableActivity) = a.findViewById<CourseCalendarView>(R.id.calendar_view)

    private fun recycler(parent: View): RecyclerView =
        if (parent is RecyclerView) parent else (0 until (parent as ViewGroup).childCount).firstNotNullOf { i ->
            parent.getChildAt(i).let { if (it is RecyclerView) it else if (it is ViewGroup) runCatching { recycler(it) }.getOrNull() else null }
        }

    /** Taps the day's cell, going to the month before or after first when the day is in it. */
    private fun tapDay(a: CourseTimetableActivity, day: DateTime) {
        val view = calendar(a)
        if (view.monthStartTime.monthOfYear != day.monthOfYear) {
            ((view.getChildAt(0) as ViewGroup).getChildAt(if (day.isBefore(view.monthStartTime)) 0 else 2)).performClick()
        }
        TestBackend.waitFor { true }
        val index = view.findMonth(day.year, day.monthOfYear)!!.dates.indexOfFirst { it.isCurrentMonth && it.day == day.dayOfMonth }
        val grid = recycler(view).getChildAt(0).findViewById<RecyclerView>(R.id.recycler_view)
        grid.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(R.id.content_view).performClick()
    }

    /** The times the day list shows. */
    private fun rows(a: CourseTimetableActivity): List<String> {
        val list = a.findViewById<RecyclerView>(R.id.recycler_list)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_time)?.text?.toString() }
    }

    private fun row(a: CourseTimetableActivity, time: String): View {
        val list = a.findViewById<RecyclerView>(R.id.recycler_list)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_time)?.text == time }
    }

    /** Opens the booking the timetable started, waits for its courses, and picks the slot at [time]. */
    private fun bookingPicks(time: String): BookingCourseActivity {
        val booking = Robolectric.buildActivity(BookingCourseActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val slots = booking.findViewById<RecyclerView>(R.id.second_list_view)
        TestBackend.waitFor { slots.childCount > 0 }
        (0 until slots.childCount).map { slots.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item_time_text).text == time }.performClick()
        return booking
    }

    @Test
    fun bookASlotAndSeeItInTheTimetableForThatDayAndOnTheHomeCard() {
        logIn("13800000615")
        var home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        TestBackend.waitFor { rightCard(home) is CourseNoBookingFragment }
        rightCard(home)!!.requireView().findViewById<View>(R.id.booking_now_btn).performClick()
        assertEquals(BookingCourseActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        val c = openTimetable()
        val tomorrow = DateTime.now().plusDays(1)
        tapDay(c.get(), tomorrow)
        c.get().findViewById<View>(R.id.ll_bottom).performClick()
        // the student's only course is chosen for them
        val booking = bookingPicks("09:00")
        assertEquals("Kitten 启蒙", booking.findViewById<TextView>(R.id.subtitle_text).text.toString())
        booking.findViewById<View>(R.id.confirm_button).performClick()
        TestBackend.waitFor { booking.isFinishing }

        c.pause().resume()
        TestBackend.waitFor { rows(c.get()) == listOf("09:00") }
        val booked = ScheduleRoutes.current.attendancesOf("13800000615").map { it.asJsonObject["time_slot"].asLong }
        assertEquals(listOf(tomorrow.withTime(9, 0, 0, 0).millis / 1000), booked)
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        TestBackend.waitFor { rightCard(home) is ClassAttendanceFragment }
    }

    @Test
    fun twoCoursesArePickedFromTheList() {
        logIn()
        val c = openTimetable()
        tapDay(c.get(), DateTime.now().plusDays(1))
        c.get().findViewById<View>(R.id.ll_bottom).performClick()
        val booking = Robolectric.buildActivity(BookingCourseActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val confirm = booking.findViewById<View>(R.id.confirm_button)
        booking.findViewById<View>(R.id.booking_subject).performClick()
        val courses = booking.findViewById<RecyclerView>(R.id.booking_positions_list)
        TestBackend.waitFor { courses.isShown && courses.childCount == 2 }
        courses.getChildAt(1).findViewById<View>(R.id.subject_item_view).performClick()
        assertEquals("Python 入门", booking.findViewById<TextView>(R.id.subtitle_text).text.toString())
        assertFalse(courses.isShown)
        // one date picker, opened on the chosen day; confirming closes it, the trigger opens it again
        val picker = booking.findViewById<ViewGroup>(R.id.date_picker_container)
        assertEquals(1, picker.childCount)
        picker.findViewById<View>(R.id.timepicker_confirm).performClick()
        assertEquals(0, picker.childCount)
        booking.findViewById<View>(R.id.booking_date_picker).performClick()
        assertEquals(1, picker.childCount)
        // no slot chosen yet: the button stays off
        val slots = booking.findViewById<RecyclerView>(R.id.second_list_view)
        TestBackend.waitFor { slots.childCount > 0 }
        assertFalse(confirm.isEnabled)
        slots.getChildAt(0).performClick()
        assertTrue(confirm.isEnabled)
    }

    @Test
    fun cancelABookingAndItIsGone() {
        logIn()
        val c = openTimetable()
        tapDay(c.get(), DateTime.now().plusDays(3))
        TestBackend.waitFor { "14:00" in rows(c.get()) }
        row(c.get(), "14:00").findViewById<View>(R.id.iv_delete).performClick()
        TestBackend.waitFor { c.get().supportFragmentManager.fragments.any { it.view?.findViewById<View>(R.id.btn_ok) != null } }
        val dialog = c.get().supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.btn_ok) != null }
        dialog.requireView().findViewById<View>(R.id.btn_ok).performClick()
        TestBackend.waitFor { "14:00" !in rows(c.get()) }
        assertTrue(ScheduleRoutes.current.attendancesOf("13800000001").none { it.asJsonObject["id"].asLong == 6001L })
    }

    @Test
    fun changeABookingToAnotherTime() {
        logIn()
        val c = openTimetable()
        val day = DateTime.now().plusDays(3)
        tapDay(c.get(), day)
        TestBackend.waitFor { "09:00" in rows(c.get()) }
        row(c.get(), "09:00").findViewById<View>(R.id.iv_edit).performClick()
        val booking = bookingPicks("16:00")
        val confirm = booking.findViewById<TextView>(R.id.confirm_button)
        assertEquals(booking.getString(R.string.modify_booking_confirm), confirm.text.toString())
        confirm.performClick()
        TestBackend.waitFor { booking.isFinishing }
        c.pause().resume()
        TestBackend.waitFor { "16:00" in rows(c.get()) && "09:00" !in rows(c.get()) }
        val moved = ScheduleRoutes.current.attendancesOf("13800000001").first { it.asJsonObject["id"].asLong == 6003L }
        assertEquals(day.withTime(16, 0, 0, 0).millis / 1000, moved.asJsonObject["time_slot"].asLong)
    }

    @Test
    fun daysAreMarkedByTheirClassesAndPastClassesCannotBeChanged() {
        logIn()
        val c = openTimetable()
        val now = DateTime.now()
        fun mark(d: DateTime) = calendar(c.get()).findMonth(d.year, d.monthOfYear)!!.dates.first { it.isCurrentMonth && it.day == d.dayOfMonth }.interceptorType
        // a class to come, a class over, a class missed, no class
        assertEquals(listOf(3, 2, 4, 0), listOf(now.plusDays(3), now.minusDays(3), now.minusDays(4), now.plusDays(5)).map { mark(it) })
        tapDay(c.get(), now.minusDays(4))
        TestBackend.waitFor { rows(c.get()) == listOf("10:30") }
        val missed = row(c.get(), "10:30")
        assertEquals(c.get().getString(R.string.str_calendar_list_kuangke), missed.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.iv_edit, R.id.iv_delete).map { missed.findViewById<View>(it).visibility })
        assertFalse(c.get().findViewById<View>(R.id.ll_bottom).isShown)
        // the ticket count in the title opens the vouchers
        c.get().findViewById<ViewGroup>(R.id.title_menu_container).getChildAt(0).performClick()
        assertEquals(MyVoucherActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
