/*
 * Maps app screens to short page labels for the statistics library by passing each activity's
 * fully qualified class name and its label to the inherited putPageName inside prepare. Labels are
 * free text and often differ from the class name: ClassHistoryActivity is labelled course and
 * BookingCourseActivity reservation, for example. Searching by class name will therefore not find
 * a screen's label.
 */
package com.melberix.octopus.utils.analytics

import app.statistics.PageNameRegistry as BasePageNameRegistry
import com.melberix.octopus.module.account.ui.LoginActivity
import com.melberix.octopus.module.afterclass.ui.AfterClassActivity
import com.melberix.octopus.module.booking.ui.BookingCourseActivity
import com.melberix.octopus.module.classhistory.ui.ClassHistoryActivity
import com.melberix.octopus.module.classroom.ui.ClassRoomActivity
import com.melberix.octopus.module.home.ui.CourseExtendActivity
import com.melberix.octopus.module.home.ui.HomeActivity
import com.melberix.octopus.module.home.ui.KittenProductActivity
import com.melberix.octopus.module.home.ui.PermissionDetailsActivity
import com.melberix.octopus.module.medal.ui.CheckCertificateActivity
import com.melberix.octopus.module.medal.ui.MedalPreviewTaskActivity
import com.melberix.octopus.module.medal.ui.MedalReviewTaskActivity
import com.melberix.octopus.module.medal.ui.MedalTowerTaskActivity
import com.melberix.octopus.module.medal.ui.MyMedalActivity
import com.melberix.octopus.module.medal.ui.MyMedalHistoryRanksActivity
import com.melberix.octopus.module.personal.ui.OperationMonitorActivity
import com.melberix.octopus.module.personal.ui.PersonalAccountManageActivity
import com.melberix.octopus.module.personal.ui.PersonalCenterActivity
import com.melberix.octopus.module.personal.ui.PersonalInfoEditActivity
import com.melberix.octopus.module.personal.ui.SystemSettingActivity
import com.melberix.octopus.module.timetable.ui.CourseTimetableActivity
import com.melberix.octopus.module.voucher.ui.MyVoucherActivity

/**
 * Extends the statistics library's registry, which is imported under an alias because both classes
 * share the name PageNameRegistry.
 */
class PageNameRegistry : BasePageNameRegistry() {
    override fun prepare() {
        // The first seven keys use Kotlin's qualifiedName and the rest use Java's canonicalName.
        // For these top-level classes both give the same dotted package-and-class name, and
        // toString turns a missing name into the text null instead of failing.
        putPageName(LoginActivity::class.qualifiedName.toString(), "login")
        putPageName(HomeActivity::class.qualifiedName.toString(), "home")
        putPageName(ClassRoomActivity::class.qualifiedName.toString(), "classroom")
        // The three medal task screens get separate labels, preview, tob and review, so events
        // from each can be told apart.
        putPageName(MedalPreviewTaskActivity::class.qualifiedName.toString(), "preview")
        putPageName(MedalTowerTaskActivity::class.qualifiedName.toString(), "tob")
        putPageName(MedalReviewTaskActivity::class.qualifiedName.toString(), "review")
        putPageName(ClassHistoryActivity::class.qualifiedName.toString(), "course")
        putPageName(CourseTimetableActivity::class.java.canonicalName.toString(), "schedule")
        putPageName(MyVoucherActivity::class.java.canonicalName.toString(), "tickets")
        putPageName(BookingCourseActivity::class.java.canonicalName.toString(), "reservation")
        // CourseExtendActivity is keyed as after_class_extension, which is separate from
        // AfterClassActivity's homework label.
        putPageName(CourseExtendActivity::class.java.canonicalName.toString(), "after_class_extension")
        putPageName("","extend_rocket")
        putPageName(KittenProductActivity::class.java.canonicalName.toString(), "tool")
        putPageName(PersonalCenterActivity::class.java.canonicalName.toString(), "personal")
        putPageName(PersonalInfoEditActivity::class.java.canonicalName.toString(), "profile")
        putPageName(PermissionDetailsActivity::class.java.canonicalName.toString(), "license")
        putPageName(OperationMonitorActivity::class.java.canonicalName.toString(), "operation")
        putPageName(PersonalAccountManageActivity::class.java.canonicalName.toString(), "account")
        putPageName(SystemSettingActivity::class.java.canonicalName.toString(), "system_setting")
        putPageName(MyMedalActivity::class.java.canonicalName.toString(), "medal_info")
        putPageName(MyMedalHistoryRanksActivity::class.java.canonicalName.toString(), "medal_info_history")
        putPageName(CheckCertificateActivity::class.java.canonicalName.toString(), "medal_info_check_Certificate")
        // Adding a screen means adding another putPageName pair inside prepare.
        putPageName(AfterClassActivity::class.java.canonicalName.toString(), "homework")
    }
}
