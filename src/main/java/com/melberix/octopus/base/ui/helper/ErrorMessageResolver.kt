/*
 * Turns server error names of the form "Name@Service" into user-facing messages. Any name that
 * matches no branch, including null, gets the caller's default instead. Matching is exact and
 * case-sensitive string equality, checked top to bottom, so the first equal branch wins. Several
 * names deliberately share one message.
 */
package com.melberix.octopus.base.ui.helper

object ErrorMessageResolver {

    /**
     * Exposed as a public value so other code can compare a received error name against it
     * directly; here it maps to the same message as the Attendance-Not-Found name.
     */
    val attendanceNotExistError = "Attendance-Not-Exist@Attendance-Service"

    /**
     * Because errorName is nullable and compared with == against literals, a null name never
     * matches and falls through to the default. For example, resolveErrorMessage(null) returns the
     * built-in default text, and resolveErrorMessage("Other@X", "fallback") returns "fallback".
     */
    fun resolveErrorMessage(errorName: String?, defaultErrName: String = "未知错误"): String {
        // Preset to the default so that only a matching branch overwrites it, and the method
        // always returns a non-null string.
        var message=defaultErrName
        if (errorName == "Update@Codemaster_Common_Ticket_Service") {
            message="预约失败，请重试"
        } else if (errorName == "Add-Attendance-Falied@Attendance-Service") {
            message="新增预约失败，请重试"
        } else if (errorName == "Update-Attendnace-Failed@Attendance-Service") {
            message="更新预约失败"
        } else if (errorName == "Point-Not-Found@Octopus-Integrate-Service") {
            message="课程不存在"
        } else if (errorName == "Student-Position-Not-Found@Octopus-Integrate-Service") {
            message="学生进度不存在"
        } else if (errorName == "Track-IsNot-Available@Octopus-Integrate-Service") {
            message="课程系列已被删除或已下线"
        } else if (errorName == "Point-Was-Deleted-Or-Offline@Octopus-Integrate-Service") {
            message="课程已被删除或已下线"
        } else if (errorName == "Track-Is-Finished@Octopus-Integrate-Service") {
            message="课程系列已完结，如需预约请联系班主任"
        } else if (errorName == "Track-Is-Not-Finished@Octopus-Integrate-Service") {
            message="课程待解锁，请联系班主任解决"
        } else if (errorName == "Attendance-Not-Found@Octopus-Integrate-Service"
            || errorName == attendanceNotExistError) {
            // Two differently named services report a missing reservation, and both names yield
            // this one message.
            message="预约不存在"
        } else if (errorName == "Reserve-AuditionClass-For-Student-TooLate@Attendance-Service") {
            // The TooLate names are split by class kind (Audition or Formal) and by whether
            // Regular appears in the name. Each pair carries its own lead time inside the message
            // text, so changing a lead time means editing that specific branch.
            message="如需预约 请提前至少30分钟进行操作"
        } else if (errorName == "Reserve-FormalClass-For-Student-TooLate@Attendance-Service") {
            message="如需预约 请提前至少12小时进行操作"
        } else if (errorName == "Reserve-AuditionClass-For-Regular-Student-TooLate@Attendance-Service") {
            message="如需预约 请提前至少30分钟进行操作"
        } else if (errorName == "Reserve-FormalClass-For-Regular-Student-TooLate@Attendance-Service") {
            message="如需预约 请提前至少1小时进行操作"
        } else if (errorName == "Seat-Not-Enough@Attendance-Service") {
            message="预约时段已满，请选择其他时间"
        } else if (errorName == "Not-Enough-Ticket@Attendance-Service") {
            message="课时券余额不足"
        } else if (errorName == "Not-Enough-Sample-Ticket@Attendance-Service") {
            message="没有足够的试听券"
        } else if (errorName == "Attendance-Already-Existed@Attendance-Service") {
            message="预约已存在，请勿重复预约"
        } else if (errorName == "CanNot-ReserveOn-ForbiddenDay@Attendance-Service"
            || errorName == "TimeSlot-Invalid@Attendance-Service"
        ) {
            // A forbidden day and an invalid time slot are both shown as the same unbookable-slot
            // message.
            message="该时段不可预约，请刷新重试"
        } else if (errorName == "Cancel-AuditionClass-For-Student-TooLate@Attendance-Service") {
            message="如需取消 请提前至少12小时进行操作"
        } else if (errorName == "Cancel-AuditionClass-For-Regular-Student-TooLate@Attendance-Service") {
            message="如需取消 请提前至少30分钟进行操作"
        } else if (errorName == "Cancel-AdutionClass-For-Student-TooLate@Attendance-Service") {
            message="学生取消试听课时间太晚"
        } else if (errorName == "Cancel-FormalClass-For-Student-TooLate@Attendance-Service") {
            message="如需取消 请提前至少12小时进行操作"
        } else if (errorName == "Cancel-FormalClass-For-Regular-Student-TooLate@Attendance-Service") {
            message="如需取消，请提前至少30分钟进行操作"
        } else if (errorName == "Reservation-Cancel-Failed@Attendance-Service") {
            message="取消预约失败"
        } else if (errorName == "CanNot-Change-Other-Reservation@Octopus-Integrate-Service") {
            message="学生不能修改别人的预约"
        } else if (errorName == "Audition-User-Can-Not-Cancel-Attendance@Octopus-Integrate-Service") {
            message="试听用户不允许取消预约"
        } else if (errorName == "Audition-User-Can-Not-Modify-Attendance@Octopus-Integrate-Service") {
            message="试听用户不允许修改预约"
        } else if (errorName == "Modify-FormalClass-For-Regular-Student-TooLate@Attendance-Service") {
            message="如需调课 请提前至少30分钟进行操作"
        } else if (errorName == "Modify-AuditionClass-For-Regular-Student-TooLate@Attendance-Service") {
            message="如需调课，请提前至少30分钟进行操作"
        } else if (errorName == "Modify-FormalClass-For-Student-TooLate@Attendance-Service") {
            message="如需调课 请提前至少12小时进行操作"
        } else if (errorName == "Modify-AuditionClass-For-Student-TooLate@Attendance-Service") {
            message="如需调课，请提前至少30分钟进行操作"
        } else if (errorName == "Beyond-Reservation-Amount-Limit@Octopus-Integrate-Service") {
            message="超过预约数量限制"
        } else if (errorName == "Audition-User-Can-Not-Reserver@Octopus-Integrate-Service") {
            message="试听用户不能预约"
        } else if (errorName == "Login-Expired#Login@Codemaster-Student-APP-API") {
            message="登录状态过期"
        }
        // Returns either the default or the message from the single branch that matched.
        return message
    }
}
