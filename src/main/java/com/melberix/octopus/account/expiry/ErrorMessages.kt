/*
 * Maps backend error code strings to Chinese user-facing messages, and returns a message supplied
 * by the caller for any code not listed. The lookup is a single function with no state, so calls
 * are independent and need no set order. Codes are grouped by prefix (B_, AC_, AC3_, C_, E_), and
 * messages for the same fault can differ between groups.
 */
package com.melberix.octopus.account.expiry

object ErrorMessages {
    /**
     * Matching is exact, case-sensitive string equality: "B_8" matches, but "b_8", "B_08" or "
     * B_8" fall through to defaultMsg. B_1 and B_10 share a prefix, but each branch compares the
     * whole string, so branch order does not change any result.
     */
    fun getErrorMessage(errCode: String, defaultMsg: String): String {
        // The AC3_ numbering stops at 49, skips 50 to 52 and resumes at 53, and AC3_68 sits in the
        // first group. Those skipped codes, an empty code and any unknown code all return
        // defaultMsg unchanged. For example, getErrorMessage("AC3_50", "x") returns "x".
        return when (errCode) {
            "B_0" -> "无效的手机号"
            "B_1" -> "验证码发送太频繁"
            "B_2" -> "用户短时间内发送了太多短信请求"
            "B_3" -> "发送验证码失败"
            "B_4" -> "用户提供的短信代码响应失败"
            "B_5" -> "用户已存在"
            "B_6" -> "老师不存在"
            "B_7" -> "管理员不存在"
            "B_8" -> "用户不存在或者密码不正确"
            "B_9" -> "重置验证码不对或者已过期"
            "AC_7" -> "手机号已绑定"
            "B_20" -> "无法得到noahedu用户"
            "AC3_68" -> "用户昵称包含敏感词，请换一个试试吧"
            "C_1" -> "QQ登录失败，请重新尝试"
            "C_2" -> "微信登录失败，请重新尝试"

            "E_0" -> "没有授权的token"
            "E_1" -> "token已经过期"
            "E_2" -> "用户类型无效"
            "E_3" -> "用户没有权限"
            "E_4" -> "用户jwt已经满期"
            "E_5" -> "用户未被授权"
            "E_6" -> "公共路由和定义的用户类型"

            "B_10" -> "账号密码需要"
            "B_11" -> "获取验证码失败"
            "B_12" -> "获取JiLinEdu_Token失败"
            "B_13" -> "验证JiLinEdu用户sessionID失败"
            "B_14" -> "获取JiLinEdu用户信息失败"
            "B_15" -> "检查JiLinEdu_Ticket失败"
            "B_16" -> "手机号已被使用"
            "B_17" -> "手机号已经被绑定账号"
            "B_18" -> "无效的用户"
            "B_19" -> "根不存在"

            "AC3_0" -> "该手机号已绑定其它星桥账号，建议使用该手机号登录"
            "AC3_1" -> "手机号暂未注册"
            "AC3_2" -> "账号不存在或密码错误"
            "AC3_3" -> "用户不存在"
            "AC3_4" -> "不能设置未来的日期"
            "AC3_5" -> "不能重复设置用户名"
            "AC3_6" -> "该用户名已经存在"
            "AC3_7" -> "请先绑定手机"
            "AC3_8" -> "需要用当前绑定手机发验证码"
            "AC3_9" -> "错误的旧密码"
            "AC3_10" -> "密码不一致"
            "AC3_11" -> "初始密码只能设置一次"
            "AC3_12" -> "需存在主账号(至少包含邮箱、用户名、手机其一)"
            "AC3_13" -> "请输入正确的验证码"
            "AC3_14" -> "用户已经绑定过手机"
            "AC3_15" -> "原手机号不正确"
            "AC3_16" -> "非法操作"
            "AC3_17" -> "不能绑定原手机号"
            "AC3_18" -> "不合法的oauth_ticket"
            "AC3_19" -> "不合法的授权类别"
            "AC3_20" -> "第三方授权账号已被绑定"
            "AC3_21" -> "账号已经绑定同类型授权账号"
            "AC3_22" -> "请先绑定手机或者设置用户名及密码"
            "AC3_23" -> "发送验证码过于频繁"
            "AC3_24" -> "不合法的pid"
            "AC3_25" -> "已经存在相同的昵称"
            "AC3_26" -> "该手机号已被其它帐号绑定"
            "AC3_27" -> "错误的ticket"
            "AC3_28" -> "文轩智慧校园异常"
            "AC3_29" -> "拒绝该类型的文轩智慧校园账号"
            "AC3_30" -> "云知声错误"
            "AC3_31" -> "小程序:不合法的authorization_code"
            "AC3_32" -> "解密小程序用户信息出错"
            "AC3_33" -> "union_id不存在"
            "AC3_34" -> "小程序:session_key_not_exist"
            "AC3_35" -> "icollege异常"
            "AC3_36" -> "南昌市开发平台异常"
            "AC3_37" -> "拒绝该类型的南昌开放平台账号"
            "AC3_38" -> "该账号已绑定当前授权账号"
            "AC3_39" -> "创建第三方账号过于频繁"
            "AC3_40" -> "apple_token校验失败"
            "AC3_41" -> "apple授权异常"
            "AC3_42" -> "威盛授权异常"
            "AC3_43" -> "新零售授权异常"
            "AC3_44" -> "账号处于黑名单中"
            "AC3_45" -> "招行授权body超出有效期"
            "AC3_46" -> "招行授权数据校验失败"
            "AC3_47" -> "招行客户未完成实名认证"
            "AC3_48" -> "已超当天可发送短信次数"
            "AC3_49" -> "账号已被加入黑名单"
            "AC3_53" -> "密码必须大于等于6位，且必须包含字母及数字"
            "AC3_54" -> "密码强度太弱"
            else -> defaultMsg
        }
    }

}
