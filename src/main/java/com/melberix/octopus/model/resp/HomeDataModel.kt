/*
 * Both fields start null and are assigned separately, so readers must null-check each one.
 */
package com.melberix.octopus.model.resp

// 存放用户类型和首页卡片
class HomeDataModel {
    var userType: UserType? = null
    var homeCard: HomeCard? = null
}
