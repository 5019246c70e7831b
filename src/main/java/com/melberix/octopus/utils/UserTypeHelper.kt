/*
 * Reads the stored "USER_TYPE" entry and reports whether its service_model equals 2. A missing
 * entry gives false.
 */
package com.melberix.octopus.utils

import app.storage.KeyValueStore
import com.melberix.octopus.model.resp.UserType

object UserTypeHelper {

    /**是否是创作者业务服务方案二用户**/
    fun isServiceModelTwo(): Boolean {
        var isServiceModelTwo: Boolean = false

        KeyValueStore.get<Any>("USER_TYPE")?.let {
            isServiceModelTwo = (it as UserType).service_model == 2
        }
        return isServiceModelTwo
    }
}
