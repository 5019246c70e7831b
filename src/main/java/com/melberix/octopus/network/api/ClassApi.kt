/*
 * Declares the Retrofit endpoints the client calls for lessons and attendance, homework, medals
 * and rankings, point records, tickets, onboarding guides, banners, chat and device data. Each
 * method maps one HTTP request to an RxJava Observable, and the request is made when the
 * Observable is subscribed. Nearly every response is typed as Result with a payload, but
 * downloadFile returns a raw ResponseBody and getTimeInfo returns ServerTimeModel directly. Paths
 * with a leading slash resolve from the host root, while paths without one are appended to the
 * base URL's path. @Url parameters and absolute URLs in the annotation bypass the base URL
 * entirely.
 */
package com.melberix.octopus.network.api

import com.melberix.octopus.model.request.AfterClassWorkCommitRequest
import com.melberix.octopus.model.request.AttendanceRequest
import com.melberix.octopus.model.request.CompleteClassTaskRequest
import com.melberix.octopus.model.request.DeviceInfoRequest
import com.melberix.octopus.model.request.IMCheckRequest
import com.melberix.octopus.model.request.IMHistoryRequest
import com.melberix.octopus.model.request.PostFeedBackRequest
import com.melberix.octopus.model.request.SaveBeginnerRequest
import com.melberix.octopus.model.request.SaveOrderStatusRequest
import com.melberix.octopus.model.request.WorkCommitRequest
import com.melberix.octopus.model.request.sendCreationActivityRequest
import com.melberix.octopus.model.resp.AfterClassHomepageDetails
import com.melberix.octopus.model.resp.AfterClassHomepageResp
import com.melberix.octopus.model.resp.BannerModel
import com.melberix.octopus.model.resp.BeginnerGuide
import com.melberix.octopus.model.resp.CardInfoMore
import com.melberix.octopus.model.resp.ClassStatusNew
import com.melberix.octopus.model.resp.CourseCalendar
import com.melberix.octopus.model.resp.CourseCalendarModel
import com.melberix.octopus.model.resp.CourseExtendModel
import com.melberix.octopus.model.resp.FeedBackTags
import com.melberix.octopus.model.resp.GetInvitation
import com.melberix.octopus.model.resp.GetOrderStatus
import com.melberix.octopus.model.resp.GetTicketsChange
import com.melberix.octopus.model.resp.GetTicketsForHelp
import com.melberix.octopus.model.resp.GetTicketsForUsers
import com.melberix.octopus.model.resp.HomeCard
import com.melberix.octopus.model.resp.HomePageUnread
import com.melberix.octopus.model.resp.IMHistoryResp
import com.melberix.octopus.model.resp.IMMessageCheckResp
import com.melberix.octopus.model.resp.MedalDetails
import com.melberix.octopus.model.resp.MedalDisplayResp
import com.melberix.octopus.model.resp.MedalHistoryRanks
import com.melberix.octopus.model.resp.MedalHistoryTypes
import com.melberix.octopus.model.resp.MedalReadRankingNotify
import com.melberix.octopus.model.resp.MedalTop
import com.melberix.octopus.model.resp.PointDetails
import com.melberix.octopus.model.resp.PointRecord
import com.melberix.octopus.model.resp.Positions
import com.melberix.octopus.model.resp.Result
import com.melberix.octopus.model.resp.SaveBeginnerguide
import com.melberix.octopus.model.resp.ServerTimeModel
import com.melberix.octopus.model.resp.TestModel
import com.melberix.octopus.model.resp.Track
import com.melberix.octopus.model.resp.UploadToken
import com.melberix.octopus.model.resp.UserType
import com.melberix.octopus.model.resp.VoiceTokenResp
import com.melberix.octopus.model.resp.course.CourseItem
import com.melberix.octopus.model.resp.course.CourseSection
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import com.melberix.octopus.core.app.config.AppConfig
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ClassApi {
    /**
     * The payload type is Any, so callers get nothing typed back and can only check the outcome
     * through Result.
     */
    @POST("client/v3/tasks")
    fun completeTask(@Body completeClassTaskRequest: CompleteClassTaskRequest): Observable<Result<Any>>

    // 查询用户类型
    @GET("client/v3/user-type")
    fun getUserType(): Observable<Result<UserType>>

    // 课程类型的轨道
    @GET("point-records/tracks")
    fun getPointTracks(): Observable<Result<List<com.melberix.octopus.model.resp.Track>>>

    /**
     * The id is sent as track_id, so one call returns the records of a single track only.
     */
    @GET("point-records/list/v1")
    fun getPointRecords(@Query("track_id") trackId: Long): Observable<Result<List<PointRecord>>>

    /**
     * The record id goes into the query as point_record_id, and the reply is one detail object,
     * not a list.
     */
    @GET("point-records/detail/v1")
    fun getPointDetails(@Query("point_record_id") point_record_id: Long): Observable<Result<PointDetails>>

    /**
     * The leading slash makes Retrofit drop the base URL's path: with a base path of api/, this
     * request goes to /v2/medals rather than /api/v2/medals. The same holds for every /v2 route
     * below.
     */
    @GET("/v2/medals")
    fun getMedalTypes(): Observable<Result<List<MedalHistoryTypes>>>

    // 获取排行表头图片
    @GET("/v2/config/header-images")
    fun getHeaderImages(): Observable<Result<List<String>>>

    /**
     * The rule comes back untyped as Any, so the caller has to interpret its structure.
     */
    @GET("/v2/config/medal-ranking-rule")
    fun getMedalRankingRule(): Observable<Result<Any>>

    // 获取排行榜 top
    @GET("/v2/medals/ranks")
    fun getMedalTop(@Query("task_type") taskType: String): Observable<Result<MedalTop>>

    // 获取角标
    @GET("medals/display/v1")
    fun getMedalDisplay(): Observable<Result<MedalDisplayResp>>

    // 获取排行榜历史
    @GET("/v2/medals/ranks/histories")
    fun getMedalHistoryRanks(@Query("task_type") taskType: String): Observable<Result<MedalHistoryRanks>>

    // 获取排行榜证书
    @GET("/v2/medals/ranks/histories/certificates")
    fun getMedalCertificates(
        @Query("task_type") taskType: String,
        @Query("time") time: String
    ): Observable<Result<MedalReadRankingNotify.Items>>

    //  奖章信息
    @GET("/v2/medals/users/details")
    fun getMedalDetails(): Observable<Result<MedalDetails>>

    @Headers("Content-Type: application/json")
    @POST("/v2/notifications/medal-ranking/read")
    fun readMedalRankingNotify(): Observable<Result<MedalReadRankingNotify>>


    // 调整课程日期
    @POST("attendances")
    fun createAttendance(
        @Body attendanceRequest: AttendanceRequest
    ): Observable<Result<Any?>>


    // 修改课程日期
    @POST("attendances/{attendance_id}/modify")
    fun modifyAttendance(
        @Body attendanceRequest: AttendanceRequest,
        @Path("attendance_id") attendanceId: Long
    ): Observable<Result<Long>>

    // 获取课程日历
    @GET("attendances/schedules")
    fun getSchedules(
        @Query("start_of_day") startOfDay: Long,
        @Query("subject_id") subjectId: Long,
        @Query("track_id") track_id: Long? = null
    ): Observable<Result<List<CourseCalendar>>>

    // 获取时间段内的课程日历
    @GET("client/v3/course/calendar/between")
    fun getCourseCalendarBetween(
        @Query("start_time") startTime: Long,
        @Query("end_time") endTime: Long
    ): Observable<Result<List<CourseCalendarModel>>>


    // 取消课程
    @DELETE("attendances/{attendance_id}/cancel")
    fun cancelAttendance(@Path("attendance_id") attendanceId: Long): Observable<Result<Any?>>

    // 提交作品作业
    @POST("lessons/works")
    fun commitWork(
        @Body workCommitRequest: WorkCommitRequest
    ): Observable<Result<Any?>>

    // 提交课后作业
    @POST("homeworks")
    fun commitHomework(
        @Body workCommitRequest: AfterClassWorkCommitRequest
    ): Observable<Result<Any?>>


    // 获取下一节课data
    @GET("client/v3/homepage/v1")
    fun getHomeClassStatus(
        @Query("attendance_id") attendanceId: String? = null
    ): Observable<Result<HomeCard>>

    // 上课
    @POST("classroom/attendance/{attendance_id}/enter")
    fun enterClassroom(@Path("attendance_id") attendanceId: String): Observable<Result<Any?>>

    // 右侧卡片
    @GET("client/v3/homepage/v1/card-info/right")
    fun getRightCardInfo(
        @Query("subject_id") subject_id: Long?,
        @Query("point_id") point_id: Long?,
        @Query("attendance_id") attendance_id: Long?,
        @Query("attendance_state") state: String?
    ): Observable<Result<CardInfoMore>>

    /**
     * It takes the same query values as getRightCardInfo plus point_record_id. Retrofit leaves out
     * any query pair whose value is null, so a caller can pass nulls for fields it lacks.
     */
    @GET("client/v3/homepage/v1/card-info/left")
    fun getLeftCardInfo(
        @Query("subject_id") subject_id: Long?,
        @Query("point_id") point_id: Long?,
        @Query("attendance_id") attendance_id: Long?,
        @Query("attendance_state") state: String?,
        @Query("point_record_id") point_record_id: Long?
    ): Observable<Result<CardInfoMore>>

    /**
     * handover_id is a String here. It is the same key getMonthlySchedules sends.
     */
    @GET("/v2/schedules/list/unlocked")
    fun getUnlockedCourses(@Query("handover_id") handover_id: String): Observable<Result<List<CourseItem>>>

    /**
     * The reply is PointDetails, the same type getPointDetails returns, so one detail model serves
     * both the schedule lookup and the point-record lookup.
     */
    @GET("/v2/schedules/details")
    fun getScheduleDetails(@Query("schedule_id") schedule_id: Long): Observable<Result<PointDetails>>


    /**
     * It takes no parameters and returns the whole list of extend configurations in one call.
     */
    @GET("config/extend-rocket")
    fun getExtendRocketConfig(): Observable<Result<List<CourseExtendModel>>>


    /**
     * An array query repeats the key for each element, so the default sends
     * im_types=P_EA&im_types=RC. The default applies only when Kotlin callers omit the argument.
     * The payload may be null even when the call succeeds.
     */
    @GET("attendances/next/extends")
    fun getClassStatusNew(@Query("im_types") imTypes: Array<String> = arrayOf("P_EA", "RC")): Observable<Result<ClassStatusNew?>>


    // ==========================================班级信息的接口
    // ---班级信息

    // 获取课程列表
    @GET("/v2/schedules/list/monthly")
    fun getMonthlySchedules(
        @Query("handover_id") handover_id: String,
        @Query("timezone_offset") timezoneOffset: String
    ): Observable<Result<List<CourseSection>>>


    // 创建用户反馈
    @POST("student/lessons/attendances/{attendance_id}/feedbacks")
    fun postFeedback(
        @Path("attendance_id") attendanceId: String,
        @Body postFeedBackRequest: PostFeedBackRequest
    ): Observable<Result<PostFeedBackRequest>>

    // 获取用户反馈tag
    @GET("student/lessons/attendances/feedbacks/tags")
    fun getFeedbackTags(): Observable<Result<List<FeedBackTags>>>


    //    查询会话状态
    @POST("student/im/check")
    fun checkImMessage(@Body body: IMCheckRequest): Observable<Result<IMMessageCheckResp>>

    // 重新签到
    @Headers("Content-Type: application/json")
    @POST("beginner-attendance-guide/{attendance_id}")
    fun saveOrderStatus(
        @Body body: SaveOrderStatusRequest,
        @Path(value = "attendance_id") attendance_id: String
    ): Observable<Result<Any>>

    // 是否重新签到
    @GET("beginner-attendance-guide/{attendance_id}/client")
    fun getOrderStatus(
        @Path(value = "attendance_id") attendance_id: String,
        @Query("edition") edition: Int
    ): Observable<Result<GetOrderStatus>>


    /**
     * The general config arrives as a plain String inside Result, and the caller must parse it.
     */
    @GET("config/general")
    fun getGeneralConfig(): Observable<Result<String>>


    //   职位的接口，
    @GET("positions")
    fun getPositions(@Query("subject_id") subject_id: String? = null): Observable<Result<List<Positions>>>


    /**
     * The JSON content-type header is declared explicitly alongside the converted
     * SaveBeginnerRequest body.
     */
    @Headers("Content-Type: application/json")
    @POST("beginner-guide")
    fun postBeginnerGuide(@Body body: SaveBeginnerRequest): Observable<Result<SaveBeginnerguide>>

    /**
     * The edition query pairs with the edition that getOrderStatus also sends.
     */
    @GET("beginner-guide/client")
    fun getBeginnerGuide(@Query("edition") edition: Int): Observable<Result<BeginnerGuide>>

    /**
     * The parameter is named audios but carries a sendCreationActivityRequest, which is serialized
     * as the body.
     */
    @POST("/v2/notifications/simple/read")
    fun sendCreationActivity(@Body audios: sendCreationActivityRequest): Observable<Result<Any?>>

    @GET
    @Streaming
    fun downloadFile(@Url url: String): Observable<ResponseBody>

    /**
     * It returns a single BannerModel rather than a list.
     */
    @GET("client/banners")
    fun getBannersMore(): Observable<Result<BannerModel>>

    /**
     * The banner id is an Int, filled into the path placeholder.
     */
    @POST("client/banners/{id}/read")
    fun readBanner(@Path("id") id: Int): Observable<Result<Any?>>

    /**
     * The payload is typed as a nullable list of Track, so both a missing list and an empty list
     * have to be handled.
     */
    @GET("/v2/schedules/course-packets")
    fun getCoursePackets(): Observable<Result<List<Track>?>>

    // -------------优惠卷接口（ticket）
    @GET("tickets/change-records")
    fun getTicketsChange(
        @Query("page") page: Int,
        @Query("limit") limit: Int = 20
    ): Observable<Result<GetTicketsChange>>

    /**
     * It pages like getTicketsChange and uses the same response type: page 2 with the default
     * limit sends page=2&limit=20.
     */
    @GET("tickets/freeze-records")
    fun getTicketsFreezeChange(
        @Query("page") page: Int,
        @Query("limit") limit: Int = 20
    ): Observable<Result<GetTicketsChange>>

    /**
     * It takes no parameters and returns the help content as one GetTicketsForHelp object.
     */
    @GET("tickets/help")
    fun getTicketsForHelp(): Observable<Result<GetTicketsForHelp>>

    /**
     * It takes no parameters, and its reply is typed as GetTicketsForUsers.
     */
    @GET("tickets/users")
    fun getTicketsForUsers(): Observable<Result<GetTicketsForUsers>>

    // 获取课程作业和课后确认的answer
    @GET("homeworks")
    fun getHomeworks(
        @Query("subject_id") subject_id: String,
        @Query("point_id") point_id: String,
    ): Observable<Result<AfterClassHomepageResp>>

    /**
     * homework_id goes into the path, while subject_id and point_id go into the query, as
     * getHomeworks also sends them.
     */
    @GET("homeworks/{homework_id}")
    fun getHomeworkDetails(
        @Path("homework_id") homework_id: String,
        @Query("subject_id") subject_id: String,
        @Query("point_id") point_id: String,
    ): Observable<Result<AfterClassHomepageDetails>>

    /**
     * The bucket name is passed as a query value, and the returned UploadToken may be null.
     */
    @GET("tokens/file-upload/qiniu")
    fun getUploadToken(
        @Query("bucket") bucket: String
    ): Observable<Result<UploadToken?>>


    // 查询邀请卡片
    @GET("client/v3/attendances/{attendance_id}/class-invitation")
    fun getClassInvitation(
        @Path("attendance_id") attendance_id: String,
    ): Observable<Result<GetInvitation?>>

    /**
     * When called without an argument, AppConfig.timeUrl is used as the full request URL. The
     * reply is parsed straight into ServerTimeModel, with no Result wrapper.
     */
    @GET
    fun getTimeInfo(@Url url: String = AppConfig.timeUrl): Observable<ServerTimeModel>

    /**
     * Device details go out as the converted body, and nothing typed comes back.
     */
    @POST("devices")
    fun uploadDeviceInfo(@Body body: DeviceInfoRequest): Observable<Result<Any?>>

    /**
     * The VoiceTokenResp payload is nullable, so callers must handle a null token.
     */
    @GET("tokens/chat/channel")
    fun getVoiceToken(): Observable<Result<VoiceTokenResp?>>

    /**
     * The unread state is nullable inside Result.
     */
    @GET("notifications/homepage/unread")
    fun getHomeUnreadStatus(): Observable<Result<HomePageUnread?>>

    /**
     * The query criteria travel in a POST body instead of a query string, and the history payload
     * may be null.
     */
    @POST("student/im/message/query")
    fun getImHistory(@Body body: IMHistoryRequest): Observable<Result<IMHistoryResp?>>

    /**
     * The annotation holds a full URL, so Retrofit ignores the base URL for this call, and no
     * parameter can change the request. The reply must still match the Result shape to be
     * converted.
     */
    @GET("http://www.mxnzp.com/api/holiday/list/year/2009")
    fun getHolidayList(): Observable<Result<List<TestModel>>>

}
