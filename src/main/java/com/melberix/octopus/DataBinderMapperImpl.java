/*
 * Builds Android data binding objects for the app's layouts: given a layout resource id and an
 * inflated root view, it finds a small internal number for that layout, checks the root view's
 * tag, and constructs the matching binding class. The static table INTERNAL_LAYOUT_ID_LOOKUP turns
 * resource ids into the numbers 1 to 85. getDataBinder splits those numbers into blocks of 50 and
 * hands each block to its own switch method, which compares the tag with the expected string
 * before calling the binding constructor. The nested InnerLayoutIdLookup table maps tag strings
 * back to resource ids for getLayoutId, and InnerBrLookup turns binding-resource numbers back into
 * names. The tables are written only in static initializers, so after class initialization the
 * methods only read them.
 */
package com.melberix.octopus;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melberix.octopus.databinding.ActivityAfterClassBindingImpl;
import com.melberix.octopus.databinding.ActivityApiDataBindingImpl;
import com.melberix.octopus.databinding.ActivityAppNoticeBindingImpl;
import com.melberix.octopus.databinding.ActivityCheckCertificateBindingImpl;
import com.melberix.octopus.databinding.ActivityClassHistoryBindingImpl;
import com.melberix.octopus.databinding.ActivityClassRoomBindingImpl;
import com.melberix.octopus.databinding.ActivityCommonDialogBindingImpl;
import com.melberix.octopus.databinding.ActivityCommonWebBindingImpl;
import com.melberix.octopus.databinding.ActivityCourseDetailBindingImpl;
import com.melberix.octopus.databinding.ActivityCourseTimetableBindingImpl;
import com.melberix.octopus.databinding.ActivityHistoryRankBindingImpl;
import com.melberix.octopus.databinding.ActivityHomeBindingImpl;
import com.melberix.octopus.databinding.ActivityImagePreviewBindingImpl;
import com.melberix.octopus.databinding.ActivityLayoutBookingBindingImpl;
import com.melberix.octopus.databinding.ActivityLocalRequestBindingImpl;
import com.melberix.octopus.databinding.ActivityLoginBindingImpl;
import com.melberix.octopus.databinding.ActivityLoginPermissionBindingImpl;
import com.melberix.octopus.databinding.ActivityMainBindingImpl;
import com.melberix.octopus.databinding.ActivityMedalReviewTaskBindingImpl;
import com.melberix.octopus.databinding.ActivityMyCourseBindingImpl;
import com.melberix.octopus.databinding.ActivityMyMedalBindingImpl;
import com.melberix.octopus.databinding.ActivityMyVoucherBindingImpl;
import com.melberix.octopus.databinding.ActivityOperationMonitorBindingImpl;
import com.melberix.octopus.databinding.ActivityPermissionDetailsBindingImpl;
import com.melberix.octopus.databinding.ActivityPersonalCenterBindingImpl;
import com.melberix.octopus.databinding.ActivityPointRecordDetailsBindingImpl;
import com.melberix.octopus.databinding.ActivityPreviewWebBindingImpl;
import com.melberix.octopus.databinding.ActivitySysSettingBindingImpl;
import com.melberix.octopus.databinding.ActivityTestBindingImpl;
import com.melberix.octopus.databinding.ActivityTestExtendRootBindingImpl;
import com.melberix.octopus.databinding.ActivityTestKittenBindingImpl;
import com.melberix.octopus.databinding.ActivityTestMVPBindingImpl;
import com.melberix.octopus.databinding.ActivityToolsDataCacheBindingImpl;
import com.melberix.octopus.databinding.ActivityVersionUpdateBindingImpl;
import com.melberix.octopus.databinding.ActivityVideoPlayBindingImpl;
import com.melberix.octopus.databinding.FragmentAccountLoginBindingImpl;
import com.melberix.octopus.databinding.FragmentAccountManageBindingImpl;
import com.melberix.octopus.databinding.FragmentAuditionWorkBindingImpl;
import com.melberix.octopus.databinding.FragmentBindPhoneBindingImpl;
import com.melberix.octopus.databinding.FragmentClassAttendanceBindingImpl;
import com.melberix.octopus.databinding.FragmentClassRoomClassoverBindingImpl;
import com.melberix.octopus.databinding.FragmentClassRoomCreateBindingImpl;
import com.melberix.octopus.databinding.FragmentClassRoomDisconnectBindingImpl;
import com.melberix.octopus.databinding.FragmentClassRoomImageBindingImpl;
import com.melberix.octopus.databinding.FragmentClassRoomNoClassBindingImpl;
import com.melberix.octopus.databinding.FragmentClassRoomPreBindingImpl;
import com.melberix.octopus.databinding.FragmentClassRoomQuestionBindingImpl;
import com.melberix.octopus.databinding.FragmentClassRoomWaitingBindingImpl;
import com.melberix.octopus.databinding.FragmentConfirmClassTimeBindingImpl;
import com.melberix.octopus.databinding.FragmentCourseTipsBindingImpl;
import com.melberix.octopus.databinding.FragmentInfoBindingImpl;
import com.melberix.octopus.databinding.FragmentKittenBindingImpl;
import com.melberix.octopus.databinding.FragmentLandingPageBindingImpl;
import com.melberix.octopus.databinding.FragmentLoginBindingImpl;
import com.melberix.octopus.databinding.FragmentMyMedalBindingImpl;
import com.melberix.octopus.databinding.FragmentMyVoucherBindingImpl;
import com.melberix.octopus.databinding.FragmentNoBookingBindingImpl;
import com.melberix.octopus.databinding.FragmentNoCourseBindingImpl;
import com.melberix.octopus.databinding.FragmentOperationMonitorBindingImpl;
import com.melberix.octopus.databinding.FragmentPermissionBindingImpl;
import com.melberix.octopus.databinding.FragmentPermissionContentBindingImpl;
import com.melberix.octopus.databinding.FragmentPersonalCenterBindingImpl;
import com.melberix.octopus.databinding.FragmentPersonalEditBindingImpl;
import com.melberix.octopus.databinding.FragmentPhonenumberLoginBindingImpl;
import com.melberix.octopus.databinding.FragmentPrepareCourseBindingImpl;
import com.melberix.octopus.databinding.FragmentPythonMobileBindingImpl;
import com.melberix.octopus.databinding.FragmentTaskVideoBindingImpl;
import com.melberix.octopus.databinding.FragmentVideoBindingImpl;
import com.melberix.octopus.databinding.FragmentWebBindingImpl;
import com.melberix.octopus.databinding.LayoutCalendarCancelAppointmentBindingImpl;
import com.melberix.octopus.databinding.LayoutCheckPermissionTipsBindingImpl;
import com.melberix.octopus.databinding.LayoutCreatorToolsDialogBindingImpl;
import com.melberix.octopus.databinding.LayoutDialogGoPermissionsBindingImpl;
import com.melberix.octopus.databinding.LayoutEmptyBindingImpl;
import com.melberix.octopus.databinding.LayoutEnterClassTipsBindingImpl;
import com.melberix.octopus.databinding.LayoutJoinClueSuccessBindingImpl;
import com.melberix.octopus.databinding.LayoutMyCourseItemBindingImpl;
import com.melberix.octopus.databinding.LayoutMyCourseSectionBindingImpl;
import com.melberix.octopus.databinding.LayoutNetworkErrDialogBindingImpl;
import com.melberix.octopus.databinding.LayoutNetworkMobileDialogBindingImpl;
import com.melberix.octopus.databinding.LayoutOtherLoginMethodsBindingImpl;
import com.melberix.octopus.databinding.LayoutPcOnlyBindingImpl;
import com.melberix.octopus.databinding.LayoutRecyclerviewOnlyBindingImpl;
import com.melberix.octopus.databinding.LayoutRecyclerviewWithRefreshBindingImpl;
import com.melberix.octopus.databinding.LayoutVisitorUserObtainBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adding a layout means keeping four places in step: a constant with an unused positive number, a
 * put into INTERNAL_LAYOUT_ID_LOOKUP, a case in the switch method that covers that number's block,
 * and a tag entry in InnerLayoutIdLookup. If the put is left out, getDataBinder returns null for
 * the layout. If the case is left out, the switch method falls through to null. If the tag strings
 * differ between the case and InnerLayoutIdLookup, getLayoutId and getDataBinder disagree about
 * the layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1, not 0, because SparseIntArray.get returns 0 for a key that was
   * never put, and getDataBinder treats only results above 0 as known layouts. A layout given the
   * number 0 could not be told apart from a missing one.
   */
  private static final int LAYOUT_ACTIVITYAFTERCLASS = 1;

  private static final int LAYOUT_ACTIVITYAPIDATA = 2;

  private static final int LAYOUT_ACTIVITYAPPNOTICE = 3;

  private static final int LAYOUT_ACTIVITYCHECKCERTIFICATE = 4;

  private static final int LAYOUT_ACTIVITYCLASSHISTORY = 5;

  /**
   * Two layouts sharing one number would both reach the same case, and the layout whose tag does
   * not match that case's literal would throw on every inflation. Each value here must therefore
   * be distinct.
   */
  private static final int LAYOUT_ACTIVITYCLASSROOM = 6;

  private static final int LAYOUT_ACTIVITYCOMMONDIALOG = 7;

  private static final int LAYOUT_ACTIVITYCOMMONWEB = 8;

  private static final int LAYOUT_ACTIVITYCOURSEDETAIL = 9;

  private static final int LAYOUT_ACTIVITYCOURSETIMETABLE = 10;

  private static final int LAYOUT_ACTIVITYHISTORYRANK = 11;

  private static final int LAYOUT_ACTIVITYHOME = 12;

  private static final int LAYOUT_ACTIVITYIMAGEPREVIEW = 13;

  private static final int LAYOUT_ACTIVITYLAYOUTBOOKING = 14;

  private static final int LAYOUT_ACTIVITYLOCALREQUEST = 15;

  private static final int LAYOUT_ACTIVITYLOGIN = 16;

  private static final int LAYOUT_ACTIVITYLOGINPERMISSION = 17;

  /**
   * The numbering follows the order of the layout names and gives no layout a special role. Only
   * the numeric value matters to the lookup, not the order in which constants are declared.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 18;

  private static final int LAYOUT_ACTIVITYMEDALREVIEWTASK = 19;

  private static final int LAYOUT_ACTIVITYMYCOURSE = 20;

  private static final int LAYOUT_ACTIVITYMYMEDAL = 21;

  private static final int LAYOUT_ACTIVITYMYVOUCHER = 22;

  private static final int LAYOUT_ACTIVITYOPERATIONMONITOR = 23;

  private static final int LAYOUT_ACTIVITYPERMISSIONDETAILS = 24;

  private static final int LAYOUT_ACTIVITYPERSONALCENTER = 25;

  private static final int LAYOUT_ACTIVITYPOINTRECORDDETAILS = 26;

  private static final int LAYOUT_ACTIVITYPREVIEWWEB = 27;

  private static final int LAYOUT_ACTIVITYSYSSETTING = 28;

  private static final int LAYOUT_ACTIVITYTEST = 29;

  private static final int LAYOUT_ACTIVITYTESTEXTENDROOT = 30;

  private static final int LAYOUT_ACTIVITYTESTKITTEN = 31;

  private static final int LAYOUT_ACTIVITYTESTMV = 32;

  private static final int LAYOUT_ACTIVITYTOOLSDATACACHE = 33;

  private static final int LAYOUT_ACTIVITYVERSIONUPDATE = 34;

  private static final int LAYOUT_ACTIVITYVIDEOPLAY = 35;

  /**
   * Numbers 1 to 35 cover the layouts named with the activity_ prefix. From 36 onward come the
   * fragment_ layouts, again sorted by name.
   */
  private static final int LAYOUT_FRAGMENTACCOUNTLOGIN = 36;

  private static final int LAYOUT_FRAGMENTACCOUNTMANAGE = 37;

  private static final int LAYOUT_FRAGMENTAUDITIONWORK = 38;

  private static final int LAYOUT_FRAGMENTBINDPHONE = 39;

  private static final int LAYOUT_FRAGMENTCLASSATTENDANCE = 40;

  private static final int LAYOUT_FRAGMENTCLASSROOMCLASSOVER = 41;

  private static final int LAYOUT_FRAGMENTCLASSROOMCREATE = 42;

  private static final int LAYOUT_FRAGMENTCLASSROOMDISCONNECT = 43;

  private static final int LAYOUT_FRAGMENTCLASSROOMIMAGE = 44;

  private static final int LAYOUT_FRAGMENTCLASSROOMNOCLASS = 45;

  private static final int LAYOUT_FRAGMENTCLASSROOMPRE = 46;

  private static final int LAYOUT_FRAGMENTCLASSROOMQUESTION = 47;

  private static final int LAYOUT_FRAGMENTCLASSROOMWAITING = 48;

  private static final int LAYOUT_FRAGMENTCONFIRMCLASSTIME = 49;

  /**
   * 50 is the last number handled by internalGetViewDataBinding0, because (50 - 1) / 50 is 0 in
   * integer division.
   */
  private static final int LAYOUT_FRAGMENTCOURSETIPS = 50;

  /**
   * 51 opens the second block, because (51 - 1) / 50 is 1, so it is handled by
   * internalGetViewDataBinding1. Moving a case to the other method without renumbering it would
   * make that case unreachable.
   */
  private static final int LAYOUT_FRAGMENTINFO = 51;

  private static final int LAYOUT_FRAGMENTKITTEN = 52;

  private static final int LAYOUT_FRAGMENTLANDINGPAGE = 53;

  private static final int LAYOUT_FRAGMENTLOGIN = 54;

  private static final int LAYOUT_FRAGMENTMYMEDAL = 55;

  private static final int LAYOUT_FRAGMENTMYVOUCHER = 56;

  private static final int LAYOUT_FRAGMENTNOBOOKING = 57;

  private static final int LAYOUT_FRAGMENTNOCOURSE = 58;

  private static final int LAYOUT_FRAGMENTOPERATIONMONITOR = 59;

  private static final int LAYOUT_FRAGMENTPERMISSION = 60;

  private static final int LAYOUT_FRAGMENTPERMISSIONCONTENT = 61;

  private static final int LAYOUT_FRAGMENTPERSONALCENTER = 62;

  private static final int LAYOUT_FRAGMENTPERSONALEDIT = 63;

  private static final int LAYOUT_FRAGMENTPHONENUMBERLOGIN = 64;

  private static final int LAYOUT_FRAGMENTPREPARECOURSE = 65;

  private static final int LAYOUT_FRAGMENTPYTHONMOBILE = 66;

  private static final int LAYOUT_FRAGMENTTASKVIDEO = 67;

  private static final int LAYOUT_FRAGMENTVIDEO = 68;

  private static final int LAYOUT_FRAGMENTWEB = 69;

  /**
   * Numbers 70 to 85 cover the layouts named with the layout_ prefix. They all fall in the second
   * block, because (70 - 1) / 50 and (85 - 1) / 50 both give 1.
   */
  private static final int LAYOUT_LAYOUTCALENDARCANCELAPPOINTMENT = 70;

  private static final int LAYOUT_LAYOUTCHECKPERMISSIONTIPS = 71;

  private static final int LAYOUT_LAYOUTCREATORTOOLSDIALOG = 72;

  private static final int LAYOUT_LAYOUTDIALOGGOPERMISSIONS = 73;

  private static final int LAYOUT_LAYOUTEMPTY = 74;

  private static final int LAYOUT_LAYOUTENTERCLASSTIPS = 75;

  private static final int LAYOUT_LAYOUTJOINCLUESUCCESS = 76;

  private static final int LAYOUT_LAYOUTMYCOURSEITEM = 77;

  private static final int LAYOUT_LAYOUTMYCOURSESECTION = 78;

  private static final int LAYOUT_LAYOUTNETWORKERRDIALOG = 79;

  private static final int LAYOUT_LAYOUTNETWORKMOBILEDIALOG = 80;

  private static final int LAYOUT_LAYOUTOTHERLOGINMETHODS = 81;

  private static final int LAYOUT_LAYOUTPCONLY = 82;

  private static final int LAYOUT_LAYOUTRECYCLERVIEWONLY = 83;

  private static final int LAYOUT_LAYOUTRECYCLERVIEWWITHREFRESH = 84;

  /**
   * 85 is the highest number and equals the number of layouts. The second block still has room up
   * to 100. A number of 101 or more would give (n - 1) / 50 of 2 or more, which no switch method
   * handles.
   */
  private static final int LAYOUT_LAYOUTVISITORUSEROBTAIN = 85;

  /**
   * Keys are R.layout resource ids and values are the internal numbers above. The initial capacity
   * of 85 matches the number of puts in the static block, so the array is sized for every entry
   * from the start.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(85);

  static {
    // Runs once when the class is initialized, before any getDataBinder call can read the table. A
    // resource id left out of this block makes getDataBinder return null for that layout, even if
    // a case exists for its number.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_after_class, LAYOUT_ACTIVITYAFTERCLASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_api_data, LAYOUT_ACTIVITYAPIDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_app_notice, LAYOUT_ACTIVITYAPPNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_check_certificate, LAYOUT_ACTIVITYCHECKCERTIFICATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_class_history, LAYOUT_ACTIVITYCLASSHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_class_room, LAYOUT_ACTIVITYCLASSROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_common_dialog, LAYOUT_ACTIVITYCOMMONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_common_web, LAYOUT_ACTIVITYCOMMONWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_course_detail, LAYOUT_ACTIVITYCOURSEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_course_timetable, LAYOUT_ACTIVITYCOURSETIMETABLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_history_rank, LAYOUT_ACTIVITYHISTORYRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_image_preview, LAYOUT_ACTIVITYIMAGEPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_layout_booking, LAYOUT_ACTIVITYLAYOUTBOOKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_local_request, LAYOUT_ACTIVITYLOCALREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_permission, LAYOUT_ACTIVITYLOGINPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_medal_review_task, LAYOUT_ACTIVITYMEDALREVIEWTASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_course, LAYOUT_ACTIVITYMYCOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_medal, LAYOUT_ACTIVITYMYMEDAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_voucher, LAYOUT_ACTIVITYMYVOUCHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_operation_monitor, LAYOUT_ACTIVITYOPERATIONMONITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_permission_details, LAYOUT_ACTIVITYPERMISSIONDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_personal_center, LAYOUT_ACTIVITYPERSONALCENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_point_record_details, LAYOUT_ACTIVITYPOINTRECORDDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preview_web, LAYOUT_ACTIVITYPREVIEWWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sys_setting, LAYOUT_ACTIVITYSYSSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_test, LAYOUT_ACTIVITYTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_test_extend_root, LAYOUT_ACTIVITYTESTEXTENDROOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_test_kitten, LAYOUT_ACTIVITYTESTKITTEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_test_m_v_p, LAYOUT_ACTIVITYTESTMV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tools_data_cache, LAYOUT_ACTIVITYTOOLSDATACACHE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_version_update, LAYOUT_ACTIVITYVERSIONUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_play, LAYOUT_ACTIVITYVIDEOPLAY);
    // SparseIntArray.put replaces the value of a key that is already present. Each R.layout id
    // must therefore appear only once in this block, or the later number silently wins.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_account_login, LAYOUT_FRAGMENTACCOUNTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_account_manage, LAYOUT_FRAGMENTACCOUNTMANAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_audition_work, LAYOUT_FRAGMENTAUDITIONWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bind_phone, LAYOUT_FRAGMENTBINDPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_class_attendance, LAYOUT_FRAGMENTCLASSATTENDANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_class_room_classover, LAYOUT_FRAGMENTCLASSROOMCLASSOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_class_room_create, LAYOUT_FRAGMENTCLASSROOMCREATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_class_room_disconnect, LAYOUT_FRAGMENTCLASSROOMDISCONNECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_class_room_image, LAYOUT_FRAGMENTCLASSROOMIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_class_room_no_class, LAYOUT_FRAGMENTCLASSROOMNOCLASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_class_room_pre, LAYOUT_FRAGMENTCLASSROOMPRE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_class_room_question, LAYOUT_FRAGMENTCLASSROOMQUESTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_class_room_waiting, LAYOUT_FRAGMENTCLASSROOMWAITING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_confirm_class_time, LAYOUT_FRAGMENTCONFIRMCLASSTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_course_tips, LAYOUT_FRAGMENTCOURSETIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_info, LAYOUT_FRAGMENTINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_kitten, LAYOUT_FRAGMENTKITTEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_landing_page, LAYOUT_FRAGMENTLANDINGPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_medal, LAYOUT_FRAGMENTMYMEDAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_voucher, LAYOUT_FRAGMENTMYVOUCHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_no_booking, LAYOUT_FRAGMENTNOBOOKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_no_course, LAYOUT_FRAGMENTNOCOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_operation_monitor, LAYOUT_FRAGMENTOPERATIONMONITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_permission, LAYOUT_FRAGMENTPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_permission_content, LAYOUT_FRAGMENTPERMISSIONCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_personal_center, LAYOUT_FRAGMENTPERSONALCENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_personal_edit, LAYOUT_FRAGMENTPERSONALEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_phonenumber_login, LAYOUT_FRAGMENTPHONENUMBERLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_prepare_course, LAYOUT_FRAGMENTPREPARECOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_python_mobile, LAYOUT_FRAGMENTPYTHONMOBILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_task_video, LAYOUT_FRAGMENTTASKVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video, LAYOUT_FRAGMENTVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_web, LAYOUT_FRAGMENTWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_calendar_cancel_appointment, LAYOUT_LAYOUTCALENDARCANCELAPPOINTMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_check_permission_tips, LAYOUT_LAYOUTCHECKPERMISSIONTIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_creator_tools_dialog, LAYOUT_LAYOUTCREATORTOOLSDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_dialog_go_permissions, LAYOUT_LAYOUTDIALOGGOPERMISSIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_empty, LAYOUT_LAYOUTEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_enter_class_tips, LAYOUT_LAYOUTENTERCLASSTIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_join_clue_success, LAYOUT_LAYOUTJOINCLUESUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_my_course_item, LAYOUT_LAYOUTMYCOURSEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_my_course_section, LAYOUT_LAYOUTMYCOURSESECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_network_err_dialog, LAYOUT_LAYOUTNETWORKERRDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_network_mobile_dialog, LAYOUT_LAYOUTNETWORKMOBILEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_other_login_methods, LAYOUT_LAYOUTOTHERLOGINMETHODS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_pc_only, LAYOUT_LAYOUTPCONLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_recyclerview_only, LAYOUT_LAYOUTRECYCLERVIEWONLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_recyclerview_with_refresh, LAYOUT_LAYOUTRECYCLERVIEWWITHREFRESH);
    // The last of 85 puts. The same 85 layouts appear in InnerLayoutIdLookup, so every layout
    // reachable here by resource id is also reachable there by tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_visitor_user_obtain, LAYOUT_LAYOUTVISITORUSEROBTAIN);
  }

  /**
   * Constructs the binding for internal numbers 1 to 50. Each case accepts only one tag string:
   * "layout/" followed by the layout's resource name and "_0". A root view carrying any other tag,
   * such as a view inflated from a different layout than the id passed in, makes the case throw
   * IllegalArgumentException with the received tag in the message.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // internalId is already known to be positive and to lie in this method's block, so the switch
    // only chooses which binding class to construct.
    switch(internalId) {
      case  LAYOUT_ACTIVITYAFTERCLASS: {
        // The string literal is the receiver of equals, so a null tag makes the comparison false
        // instead of throwing NullPointerException. In practice getDataBinder rejects a null tag
        // before this method is called.
        if ("layout/activity_after_class_0".equals(tag)) {
          // component is passed through unchanged from getDataBinder, together with the root view
          // whose tag was just checked.
          return new ActivityAfterClassBindingImpl(component, view);
        }
        // Throwing here, instead of returning null, keeps a mismatch between layout id and view
        // tag from passing silently. The message names the expected layout and includes the tag
        // that was actually found.
        throw new IllegalArgumentException("The tag for activity_after_class is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAPIDATA: {
        if ("layout/activity_api_data_0".equals(tag)) {
          return new ActivityApiDataBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_api_data is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAPPNOTICE: {
        if ("layout/activity_app_notice_0".equals(tag)) {
          return new ActivityAppNoticeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_app_notice is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHECKCERTIFICATE: {
        if ("layout/activity_check_certificate_0".equals(tag)) {
          return new ActivityCheckCertificateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_check_certificate is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCLASSHISTORY: {
        if ("layout/activity_class_history_0".equals(tag)) {
          return new ActivityClassHistoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_class_history is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCLASSROOM: {
        if ("layout/activity_class_room_0".equals(tag)) {
          return new ActivityClassRoomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_class_room is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCOMMONDIALOG: {
        if ("layout/activity_common_dialog_0".equals(tag)) {
          return new ActivityCommonDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_common_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCOMMONWEB: {
        if ("layout/activity_common_web_0".equals(tag)) {
          return new ActivityCommonWebBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_common_web is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCOURSEDETAIL: {
        if ("layout/activity_course_detail_0".equals(tag)) {
          return new ActivityCourseDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_course_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCOURSETIMETABLE: {
        if ("layout/activity_course_timetable_0".equals(tag)) {
          return new ActivityCourseTimetableBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_course_timetable is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHISTORYRANK: {
        if ("layout/activity_history_rank_0".equals(tag)) {
          return new ActivityHistoryRankBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_history_rank is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHOME: {
        if ("layout/activity_home_0".equals(tag)) {
          return new ActivityHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYIMAGEPREVIEW: {
        if ("layout/activity_image_preview_0".equals(tag)) {
          return new ActivityImagePreviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_image_preview is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLAYOUTBOOKING: {
        if ("layout/activity_layout_booking_0".equals(tag)) {
          return new ActivityLayoutBookingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_layout_booking is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOCALREQUEST: {
        if ("layout/activity_local_request_0".equals(tag)) {
          return new ActivityLocalRequestBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_local_request is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGIN: {
        if ("layout/activity_login_0".equals(tag)) {
          return new ActivityLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGINPERMISSION: {
        if ("layout/activity_login_permission_0".equals(tag)) {
          return new ActivityLoginPermissionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login_permission is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMAIN: {
        if ("layout/activity_main_0".equals(tag)) {
          return new ActivityMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMEDALREVIEWTASK: {
        if ("layout/activity_medal_review_task_0".equals(tag)) {
          return new ActivityMedalReviewTaskBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_medal_review_task is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMYCOURSE: {
        if ("layout/activity_my_course_0".equals(tag)) {
          return new ActivityMyCourseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_course is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMYMEDAL: {
        if ("layout/activity_my_medal_0".equals(tag)) {
          return new ActivityMyMedalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_medal is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMYVOUCHER: {
        if ("layout/activity_my_voucher_0".equals(tag)) {
          return new ActivityMyVoucherBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_voucher is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYOPERATIONMONITOR: {
        if ("layout/activity_operation_monitor_0".equals(tag)) {
          return new ActivityOperationMonitorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_operation_monitor is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPERMISSIONDETAILS: {
        if ("layout/activity_permission_details_0".equals(tag)) {
          return new ActivityPermissionDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_permission_details is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPERSONALCENTER: {
        if ("layout/activity_personal_center_0".equals(tag)) {
          return new ActivityPersonalCenterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_personal_center is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPOINTRECORDDETAILS: {
        if ("layout/activity_point_record_details_0".equals(tag)) {
          return new ActivityPointRecordDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_point_record_details is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPREVIEWWEB: {
        if ("layout/activity_preview_web_0".equals(tag)) {
          return new ActivityPreviewWebBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_preview_web is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSYSSETTING: {
        if ("layout/activity_sys_setting_0".equals(tag)) {
          return new ActivitySysSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_sys_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTEST: {
        if ("layout/activity_test_0".equals(tag)) {
          return new ActivityTestBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_test is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTESTEXTENDROOT: {
        if ("layout/activity_test_extend_root_0".equals(tag)) {
          return new ActivityTestExtendRootBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_test_extend_root is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTESTKITTEN: {
        if ("layout/activity_test_kitten_0".equals(tag)) {
          return new ActivityTestKittenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_test_kitten is invalid. Received: " + tag);
      }
      // Case label 32 is the number INTERNAL_LAYOUT_ID_LOOKUP gives to
      // R.layout.activity_test_m_v_p. The tag check uses that same resource name.
      case  LAYOUT_ACTIVITYTESTMV: {
        if ("layout/activity_test_m_v_p_0".equals(tag)) {
          return new ActivityTestMVPBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_test_m_v_p is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTOOLSDATACACHE: {
        if ("layout/activity_tools_data_cache_0".equals(tag)) {
          return new ActivityToolsDataCacheBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_tools_data_cache is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYVERSIONUPDATE: {
        if ("layout/activity_version_update_0".equals(tag)) {
          return new ActivityVersionUpdateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_version_update is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYVIDEOPLAY: {
        if ("layout/activity_video_play_0".equals(tag)) {
          return new ActivityVideoPlayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_video_play is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTACCOUNTLOGIN: {
        if ("layout/fragment_account_login_0".equals(tag)) {
          return new FragmentAccountLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_account_login is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTACCOUNTMANAGE: {
        if ("layout/fragment_account_manage_0".equals(tag)) {
          return new FragmentAccountManageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_account_manage is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTAUDITIONWORK: {
        if ("layout/fragment_audition_work_0".equals(tag)) {
          return new FragmentAuditionWorkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_audition_work is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBINDPHONE: {
        if ("layout/fragment_bind_phone_0".equals(tag)) {
          return new FragmentBindPhoneBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bind_phone is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLASSATTENDANCE: {
        if ("layout/fragment_class_attendance_0".equals(tag)) {
          return new FragmentClassAttendanceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_class_attendance is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLASSROOMCLASSOVER: {
        if ("layout/fragment_class_room_classover_0".equals(tag)) {
          return new FragmentClassRoomClassoverBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_class_room_classover is invalid. Received: " + tag);
      }
      // For each fragment_ case, the resource name appears three times with the same spelling: in
      // the tag literal, in the error message, and in INTERNAL_LAYOUT_ID_LOOKUP.
      case  LAYOUT_FRAGMENTCLASSROOMCREATE: {
        if ("layout/fragment_class_room_create_0".equals(tag)) {
          return new FragmentClassRoomCreateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_class_room_create is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLASSROOMDISCONNECT: {
        if ("layout/fragment_class_room_disconnect_0".equals(tag)) {
          return new FragmentClassRoomDisconnectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_class_room_disconnect is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLASSROOMIMAGE: {
        if ("layout/fragment_class_room_image_0".equals(tag)) {
          return new FragmentClassRoomImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_class_room_image is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLASSROOMNOCLASS: {
        if ("layout/fragment_class_room_no_class_0".equals(tag)) {
          return new FragmentClassRoomNoClassBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_class_room_no_class is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLASSROOMPRE: {
        if ("layout/fragment_class_room_pre_0".equals(tag)) {
          return new FragmentClassRoomPreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_class_room_pre is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLASSROOMQUESTION: {
        if ("layout/fragment_class_room_question_0".equals(tag)) {
          return new FragmentClassRoomQuestionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_class_room_question is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLASSROOMWAITING: {
        if ("layout/fragment_class_room_waiting_0".equals(tag)) {
          return new FragmentClassRoomWaitingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_class_room_waiting is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCONFIRMCLASSTIME: {
        if ("layout/fragment_confirm_class_time_0".equals(tag)) {
          return new FragmentConfirmClassTimeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_confirm_class_time is invalid. Received: " + tag);
      }
      // Number 50 is the last case of this method. The next layout in the sequence, fragment_info,
      // is handled in internalGetViewDataBinding1.
      case  LAYOUT_FRAGMENTCOURSETIPS: {
        if ("layout/fragment_course_tips_0".equals(tag)) {
          return new FragmentCourseTipsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_course_tips is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId is outside 1 to 50. Because getDataBinder routes by (internalId
    // - 1) / 50, the current tables never send such a number here. A number that did arrive here
    // would produce null rather than an exception.
    return null;
  }

  /**
   * Uses the same scheme as internalGetViewDataBinding0, for internal numbers 51 to 85. For
   * example, R.layout.fragment_info maps to 51, (51 - 1) / 50 gives 1, and this method builds
   * FragmentInfoBindingImpl once the tag equals layout/fragment_info_0.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Cases here only take effect for numbers 51 to 100. getDataBinder sends numbers of 50 or
    // below to the first method, so a case for such a number here would never run.
    switch(internalId) {
      case  LAYOUT_FRAGMENTINFO: {
        if ("layout/fragment_info_0".equals(tag)) {
          return new FragmentInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_info is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTKITTEN: {
        if ("layout/fragment_kitten_0".equals(tag)) {
          return new FragmentKittenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_kitten is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLANDINGPAGE: {
        if ("layout/fragment_landing_page_0".equals(tag)) {
          return new FragmentLandingPageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_landing_page is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLOGIN: {
        if ("layout/fragment_login_0".equals(tag)) {
          return new FragmentLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMYMEDAL: {
        if ("layout/fragment_my_medal_0".equals(tag)) {
          return new FragmentMyMedalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_medal is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMYVOUCHER: {
        if ("layout/fragment_my_voucher_0".equals(tag)) {
          return new FragmentMyVoucherBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_voucher is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNOBOOKING: {
        if ("layout/fragment_no_booking_0".equals(tag)) {
          return new FragmentNoBookingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_no_booking is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNOCOURSE: {
        if ("layout/fragment_no_course_0".equals(tag)) {
          return new FragmentNoCourseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_no_course is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOPERATIONMONITOR: {
        if ("layout/fragment_operation_monitor_0".equals(tag)) {
          return new FragmentOperationMonitorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_operation_monitor is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPERMISSION: {
        if ("layout/fragment_permission_0".equals(tag)) {
          return new FragmentPermissionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_permission is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPERMISSIONCONTENT: {
        if ("layout/fragment_permission_content_0".equals(tag)) {
          return new FragmentPermissionContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_permission_content is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPERSONALCENTER: {
        if ("layout/fragment_personal_center_0".equals(tag)) {
          return new FragmentPersonalCenterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_personal_center is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPERSONALEDIT: {
        if ("layout/fragment_personal_edit_0".equals(tag)) {
          return new FragmentPersonalEditBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_personal_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPHONENUMBERLOGIN: {
        if ("layout/fragment_phonenumber_login_0".equals(tag)) {
          return new FragmentPhonenumberLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_phonenumber_login is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPREPARECOURSE: {
        if ("layout/fragment_prepare_course_0".equals(tag)) {
          return new FragmentPrepareCourseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_prepare_course is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPYTHONMOBILE: {
        if ("layout/fragment_python_mobile_0".equals(tag)) {
          return new FragmentPythonMobileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_python_mobile is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTASKVIDEO: {
        if ("layout/fragment_task_video_0".equals(tag)) {
          return new FragmentTaskVideoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_task_video is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVIDEO: {
        if ("layout/fragment_video_0".equals(tag)) {
          return new FragmentVideoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWEB: {
        if ("layout/fragment_web_0".equals(tag)) {
          return new FragmentWebBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_web is invalid. Received: " + tag);
      }
      // From here on the cases cover the layout_ resources, numbers 70 to 85. Their tags follow
      // the same pattern, "layout/", the resource name and "_0", as the activity_ and fragment_
      // layouts.
      case  LAYOUT_LAYOUTCALENDARCANCELAPPOINTMENT: {
        if ("layout/layout_calendar_cancel_appointment_0".equals(tag)) {
          return new LayoutCalendarCancelAppointmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_calendar_cancel_appointment is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCHECKPERMISSIONTIPS: {
        if ("layout/layout_check_permission_tips_0".equals(tag)) {
          return new LayoutCheckPermissionTipsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_check_permission_tips is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCREATORTOOLSDIALOG: {
        if ("layout/layout_creator_tools_dialog_0".equals(tag)) {
          return new LayoutCreatorToolsDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_creator_tools_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTDIALOGGOPERMISSIONS: {
        if ("layout/layout_dialog_go_permissions_0".equals(tag)) {
          return new LayoutDialogGoPermissionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_dialog_go_permissions is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTEMPTY: {
        if ("layout/layout_empty_0".equals(tag)) {
          return new LayoutEmptyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_empty is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTENTERCLASSTIPS: {
        if ("layout/layout_enter_class_tips_0".equals(tag)) {
          return new LayoutEnterClassTipsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_enter_class_tips is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTJOINCLUESUCCESS: {
        if ("layout/layout_join_clue_success_0".equals(tag)) {
          return new LayoutJoinClueSuccessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_join_clue_success is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMYCOURSEITEM: {
        if ("layout/layout_my_course_item_0".equals(tag)) {
          return new LayoutMyCourseItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_my_course_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMYCOURSESECTION: {
        if ("layout/layout_my_course_section_0".equals(tag)) {
          return new LayoutMyCourseSectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_my_course_section is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTNETWORKERRDIALOG: {
        if ("layout/layout_network_err_dialog_0".equals(tag)) {
          return new LayoutNetworkErrDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_network_err_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTNETWORKMOBILEDIALOG: {
        if ("layout/layout_network_mobile_dialog_0".equals(tag)) {
          return new LayoutNetworkMobileDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_network_mobile_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTOTHERLOGINMETHODS: {
        if ("layout/layout_other_login_methods_0".equals(tag)) {
          return new LayoutOtherLoginMethodsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_other_login_methods is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPCONLY: {
        if ("layout/layout_pc_only_0".equals(tag)) {
          return new LayoutPcOnlyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_pc_only is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTRECYCLERVIEWONLY: {
        if ("layout/layout_recyclerview_only_0".equals(tag)) {
          return new LayoutRecyclerviewOnlyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_recyclerview_only is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTRECYCLERVIEWWITHREFRESH: {
        if ("layout/layout_recyclerview_with_refresh_0".equals(tag)) {
          return new LayoutRecyclerviewWithRefreshBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_recyclerview_with_refresh is invalid. Received: " + tag);
      }
      // Number 85 is the last case. Any new layout numbered 86 to 100 would need its case added to
      // this switch.
      case  LAYOUT_LAYOUTVISITORUSEROBTAIN: {
        if ("layout/layout_visitor_user_obtain_0".equals(tag)) {
          return new LayoutVisitorUserObtainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_visitor_user_obtain is invalid. Received: " + tag);
      }
    }
    // Reached for a number in this block that has no case, for example 86 to 100 if constants were
    // added without cases. The caller then receives null.
    return null;
  }

  /**
   * Returns null for resource ids this mapper does not know, so a caller holding several mappers,
   * such as the one added by collectDependencies, can try another. For a known layout it either
   * returns a new binding or throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 when layoutId has no entry. Unknown ids therefore skip the block
    // below and reach the final return null without the view being read.
    int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(internalId > 0) {
      // The tag is read only after the layout is known to be in the table, so views inflated from
      // other layouts need no tag for this method to return null.
      Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root view has no tag cannot be matched to its expected string. The
        // method fails with a RuntimeException instead of building a binding that might not fit
        // the view.
        throw new RuntimeException("view must have a tag");
      }
      // Integer division sorts the numbers into blocks of 50: 1 to 50 give 0 and 51 to 100 give 1.
      // For example, internalId 50 gives 49 / 50 = 0, and internalId 85 gives 84 / 50 = 1. A
      // number above 100 gives 2 or more, matches neither case and falls through to return null.
      switch((internalId - 1) / 50) {
        case 0: {
          return internalGetViewDataBinding0(component, view, internalId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, internalId, tag);
        }
      }
    }
    // Unknown resource ids, and internal numbers outside both blocks, end here.
    return null;
  }

  /**
   * Handles bindings whose root is made of several views. It reads only the first view's tag, and
   * only to reject a missing tag for a known layout. Every path through the method returns null,
   * so for the layouts in this table no binding is built from an array of views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns before the table lookup, so views[0] below is never read from
    // an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(internalId > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a root view's tag string back to its R.layout id through InnerLayoutIdLookup. A null tag,
   * or a tag not in the table, returns 0, the same not-found value that INTERNAL_LAYOUT_ID_LOOKUP
   * uses.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning early on null means a null tag never reaches InnerLayoutIdLookup, so that nested
    // class is not initialized just to answer 0.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys triggers that nested class's static initializer.
    // Under Java's class-initialization rules, the 85-entry map is built only when getLayoutId is
    // first called with a non-null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check is needed before unboxing, because unboxing the null that HashMap.get returns
    // for a missing key would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding-resource number back to its name through InnerBrLookup. Only 0 is registered,
   * mapping to _all. SparseArray.get returns null for any other number, and that null is passed
   * back to the caller unchanged.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on each call, holding one further mapper:
   * androidx.databinding.library.baseAdapters.DataBinderMapperImpl. Layouts and names registered
   * there can then be resolved by whatever code merges the returned mappers with this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single add below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Placed in its own nested class so its table is built only when convertBrIdToString first reads
   * sKeys. Under Java's rules, a class is initialized on first use of one of its static fields.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // The single entry. convertBrIdToString returns _all for 0 and null for every other number.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holds the tag-to-resource-id table used by getLayoutId. Its keys are the same strings the
   * switch cases compare against. If a tag string is changed in one place but not the other,
   * getLayoutId and getDataBinder disagree about that layout.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Values are R.layout ids, not the internal numbers 1 to 85. An initial capacity of 85 is
     * rounded up by HashMap to 128 buckets, with a resize threshold of 96 at the default load
     * factor of 0.75, so all 85 entries fit without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(85);

    static {
      // For example, the tag layout/activity_after_class_0 maps to R.layout.activity_after_class.
      // INTERNAL_LAYOUT_ID_LOOKUP maps that resource to 1, and the case for 1 in
      // internalGetViewDataBinding0 checks for this same tag string.
      sKeys.put("layout/activity_after_class_0", R.layout.activity_after_class);
      sKeys.put("layout/activity_api_data_0", R.layout.activity_api_data);
      sKeys.put("layout/activity_app_notice_0", R.layout.activity_app_notice);
      sKeys.put("layout/activity_check_certificate_0", R.layout.activity_check_certificate);
      sKeys.put("layout/activity_class_history_0", R.layout.activity_class_history);
      sKeys.put("layout/activity_class_room_0", R.layout.activity_class_room);
      sKeys.put("layout/activity_common_dialog_0", R.layout.activity_common_dialog);
      sKeys.put("layout/activity_common_web_0", R.layout.activity_common_web);
      sKeys.put("layout/activity_course_detail_0", R.layout.activity_course_detail);
      sKeys.put("layout/activity_course_timetable_0", R.layout.activity_course_timetable);
      sKeys.put("layout/activity_history_rank_0", R.layout.activity_history_rank);
      sKeys.put("layout/activity_home_0", R.layout.activity_home);
      sKeys.put("layout/activity_image_preview_0", R.layout.activity_image_preview);
      sKeys.put("layout/activity_layout_booking_0", R.layout.activity_layout_booking);
      sKeys.put("layout/activity_local_request_0", R.layout.activity_local_request);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_login_permission_0", R.layout.activity_login_permission);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_medal_review_task_0", R.layout.activity_medal_review_task);
      sKeys.put("layout/activity_my_course_0", R.layout.activity_my_course);
      sKeys.put("layout/activity_my_medal_0", R.layout.activity_my_medal);
      sKeys.put("layout/activity_my_voucher_0", R.layout.activity_my_voucher);
      sKeys.put("layout/activity_operation_monitor_0", R.layout.activity_operation_monitor);
      sKeys.put("layout/activity_permission_details_0", R.layout.activity_permission_details);
      sKeys.put("layout/activity_personal_center_0", R.layout.activity_personal_center);
      sKeys.put("layout/activity_point_record_details_0", R.layout.activity_point_record_details);
      sKeys.put("layout/activity_preview_web_0", R.layout.activity_preview_web);
      sKeys.put("layout/activity_sys_setting_0", R.layout.activity_sys_setting);
      sKeys.put("layout/activity_test_0", R.layout.activity_test);
      sKeys.put("layout/activity_test_extend_root_0", R.layout.activity_test_extend_root);
      sKeys.put("layout/activity_test_kitten_0", R.layout.activity_test_kitten);
      sKeys.put("layout/activity_test_m_v_p_0", R.layout.activity_test_m_v_p);
      sKeys.put("layout/activity_tools_data_cache_0", R.layout.activity_tools_data_cache);
      sKeys.put("layout/activity_version_update_0", R.layout.activity_version_update);
      sKeys.put("layout/activity_video_play_0", R.layout.activity_video_play);
      // HashMap.put replaces the value of an existing key, so a tag string listed twice would keep
      // only the last resource id.
      sKeys.put("layout/fragment_account_login_0", R.layout.fragment_account_login);
      sKeys.put("layout/fragment_account_manage_0", R.layout.fragment_account_manage);
      sKeys.put("layout/fragment_audition_work_0", R.layout.fragment_audition_work);
      sKeys.put("layout/fragment_bind_phone_0", R.layout.fragment_bind_phone);
      sKeys.put("layout/fragment_class_attendance_0", R.layout.fragment_class_attendance);
      sKeys.put("layout/fragment_class_room_classover_0", R.layout.fragment_class_room_classover);
      sKeys.put("layout/fragment_class_room_create_0", R.layout.fragment_class_room_create);
      sKeys.put("layout/fragment_class_room_disconnect_0", R.layout.fragment_class_room_disconnect);
      sKeys.put("layout/fragment_class_room_image_0", R.layout.fragment_class_room_image);
      sKeys.put("layout/fragment_class_room_no_class_0", R.layout.fragment_class_room_no_class);
      sKeys.put("layout/fragment_class_room_pre_0", R.layout.fragment_class_room_pre);
      sKeys.put("layout/fragment_class_room_question_0", R.layout.fragment_class_room_question);
      sKeys.put("layout/fragment_class_room_waiting_0", R.layout.fragment_class_room_waiting);
      sKeys.put("layout/fragment_confirm_class_time_0", R.layout.fragment_confirm_class_time);
      sKeys.put("layout/fragment_course_tips_0", R.layout.fragment_course_tips);
      // fragment_info is the layout whose internal number, 51, is the first handled by the second
      // switch method. The order of puts in this map does not affect that split.
      sKeys.put("layout/fragment_info_0", R.layout.fragment_info);
      sKeys.put("layout/fragment_kitten_0", R.layout.fragment_kitten);
      sKeys.put("layout/fragment_landing_page_0", R.layout.fragment_landing_page);
      sKeys.put("layout/fragment_login_0", R.layout.fragment_login);
      sKeys.put("layout/fragment_my_medal_0", R.layout.fragment_my_medal);
      sKeys.put("layout/fragment_my_voucher_0", R.layout.fragment_my_voucher);
      sKeys.put("layout/fragment_no_booking_0", R.layout.fragment_no_booking);
      sKeys.put("layout/fragment_no_course_0", R.layout.fragment_no_course);
      sKeys.put("layout/fragment_operation_monitor_0", R.layout.fragment_operation_monitor);
      sKeys.put("layout/fragment_permission_0", R.layout.fragment_permission);
      sKeys.put("layout/fragment_permission_content_0", R.layout.fragment_permission_content);
      sKeys.put("layout/fragment_personal_center_0", R.layout.fragment_personal_center);
      sKeys.put("layout/fragment_personal_edit_0", R.layout.fragment_personal_edit);
      sKeys.put("layout/fragment_phonenumber_login_0", R.layout.fragment_phonenumber_login);
      sKeys.put("layout/fragment_prepare_course_0", R.layout.fragment_prepare_course);
      sKeys.put("layout/fragment_python_mobile_0", R.layout.fragment_python_mobile);
      sKeys.put("layout/fragment_task_video_0", R.layout.fragment_task_video);
      sKeys.put("layout/fragment_video_0", R.layout.fragment_video);
      sKeys.put("layout/fragment_web_0", R.layout.fragment_web);
      // The layout_ entries start here and match the cases for numbers 70 to 85. Each one pairs
      // the tag literal with the resource of the same name.
      sKeys.put("layout/layout_calendar_cancel_appointment_0", R.layout.layout_calendar_cancel_appointment);
      sKeys.put("layout/layout_check_permission_tips_0", R.layout.layout_check_permission_tips);
      sKeys.put("layout/layout_creator_tools_dialog_0", R.layout.layout_creator_tools_dialog);
      sKeys.put("layout/layout_dialog_go_permissions_0", R.layout.layout_dialog_go_permissions);
      sKeys.put("layout/layout_empty_0", R.layout.layout_empty);
      sKeys.put("layout/layout_enter_class_tips_0", R.layout.layout_enter_class_tips);
      sKeys.put("layout/layout_join_clue_success_0", R.layout.layout_join_clue_success);
      sKeys.put("layout/layout_my_course_item_0", R.layout.layout_my_course_item);
      sKeys.put("layout/layout_my_course_section_0", R.layout.layout_my_course_section);
      sKeys.put("layout/layout_network_err_dialog_0", R.layout.layout_network_err_dialog);
      sKeys.put("layout/layout_network_mobile_dialog_0", R.layout.layout_network_mobile_dialog);
      sKeys.put("layout/layout_other_login_methods_0", R.layout.layout_other_login_methods);
      sKeys.put("layout/layout_pc_only_0", R.layout.layout_pc_only);
      sKeys.put("layout/layout_recyclerview_only_0", R.layout.layout_recyclerview_only);
      sKeys.put("layout/layout_recyclerview_with_refresh_0", R.layout.layout_recyclerview_with_refresh);
      // The last of 85 entries. A new layout needs a line here whose tag string is exactly the
      // literal its switch case compares against.
      sKeys.put("layout/layout_visitor_user_obtain_0", R.layout.layout_visitor_user_obtain);
    }
  }
}
