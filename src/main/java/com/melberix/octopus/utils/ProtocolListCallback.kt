/*
 * Handles the result of AccountManager.fetchProtocolList. It matches each entry's protocolCode to
 * one of three protocols and stores the Protocol objects through applyProtocols with fromPlatform
 * false. Those objects are what getAgreementProtocol and the related getters return. A failure is
 * logged and submitted as an event.
 */
package com.melberix.octopus.utils

import app.logging.LogManager
import cn.melberix.android.account.bean.ProtocolsListResult
import com.melberix.octopus.base.ui.helper.AppLogger
import com.melberix.octopus.model.resp.Protocol

class ProtocolListCallback internal constructor() : AccountManager.ResultCallback<ProtocolsListResult> {
    override fun onSuccess(protocolsListResult: ProtocolsListResult?) {
        AppLogger.error("getProtocolList:$protocolsListResult")
        val protocolInfos = protocolsListResult?.protocolList!!
        // An empty list stores nothing, so earlier stored objects stay in place.
        if (protocolInfos.isNotEmpty()) {
            val agreement = Protocol()
            val privacy = Protocol()
            val childPrivacy = Protocol()
            for (info in protocolInfos) {
                // A null entry matches no branch and is skipped; a repeated code means the last
                // entry wins.
                when (info?.protocolCode) {
                    "userserviceProtocol" -> {
                        agreement.id = info?.id
                        agreement.link = info?.protocolAddress
                    }
                    "privacyProtocol" -> {
                        privacy.id = info?.id
                        privacy.link = info?.protocolAddress
                    }
                    "childrenPrivacyProtectProtocol" -> {
                        childPrivacy.id = info?.id
                        childPrivacy.link = info?.protocolAddress
                    }
                    else -> {
                    }
                }
            }
            // All three objects are passed as non-null, so the child privacy object is stored even
            // when no entry matched it.
            AccountManager.applyProtocols(agreement, privacy, childPrivacy, false)
        }
    }

    override fun onFailure(p0: String?, p1: String?) {
        AppLogger.error("getProtocolList p0:$p0---P1:$p1")
        // This uses the same event name as ProtocolInfoCallback, so the two sources are told apart
        // only by the prefix of the log line.
        LogManager.newEventBuilder()
            .put("describe", "$p1")
            .put("errCode", "$p0")
            .submit("getProtocols_ERROR")
    }
}
