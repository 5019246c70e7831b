/*
 * Handles the result of AccountManager.fetchProtocols. It matches each entry's display name to one
 * of three protocols, then stores their links and ids through applyProtocols with fromPlatform
 * true. A failure is logged and submitted as a getProtocols_ERROR event.
 */
package com.melberix.octopus.utils

import app.logging.LogManager
import cn.melberix.android.account.bean.ProtocolInfo
import com.melberix.octopus.base.ui.helper.AppLogger
import com.melberix.octopus.model.resp.Protocol

class ProtocolInfoCallback internal constructor() : AccountManager.ResultCallback<List<ProtocolInfo>> {
    override fun onSuccess(protocolInfos: List<ProtocolInfo>?) {
        AppLogger.error("getProtocols:$protocolInfos")
        // At least two entries are required; a null, empty or single-entry list leaves every
        // stored value unchanged.
        if (!protocolInfos.isNullOrEmpty() && protocolInfos.size > 1) {
            val agreement = Protocol()
            val privacy = Protocol()
            val childPrivacy = Protocol()
            for (info in protocolInfos) {
                // Names matching none of the three are ignored; for a protocol that is never
                // matched, applyProtocols keeps the existing value of any null link or id.
                when (info.name) {
                    "用户服务协议" -> {
                        // The id is converted with toInt; if a name appears more than once, the
                        // last entry wins.
                        agreement.id = info.id.toInt()
                        agreement.link = info.link
                    }
                    "隐私协议" -> {
                        privacy.id = info.id.toInt()
                        privacy.link = info.link
                    }
                    "儿童隐私保护协议" -> {
                        childPrivacy.id = info.id.toInt()
                        childPrivacy.link = info.link
                    }
                    else -> {
                    }
                }
            }
            AccountManager.applyProtocols(agreement, privacy, childPrivacy, true)
        }
    }

    override fun onFailure(p0: String?, p1: String?) {
        AppLogger.error("getProtocols p0:$p0---P1:$p1")
        // The error code and description are sent as the errCode and describe fields.
        LogManager.newEventBuilder()
            .put("describe", "$p1")
            .put("errCode", "$p0")
            .submit("getProtocols_ERROR")
    }
}
