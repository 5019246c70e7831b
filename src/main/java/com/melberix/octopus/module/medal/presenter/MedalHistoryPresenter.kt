/*
 * Fetches medal history data for a view: task types, ranks for one task type, and the certificate
 * for a task type and time. Each loader hands a model call to the presenter's helper, pushes
 * non-null data to the attached view on success, and on failure submits a log event named after
 * the call. If helper is null nothing is requested; if the view is detached the result is dropped.
 */
package com.melberix.octopus.module.medal.presenter

import app.logging.LogManager
import com.melberix.octopus.base.ui.BasePresenter
import com.melberix.octopus.base.ui.BaseView
import com.melberix.octopus.model.resp.MedalHistoryRanks
import com.melberix.octopus.model.resp.MedalHistoryTypes
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import com.melberix.octopus.utils.analytics.ClickEventTracker

class MedalHistoryPresenter : BasePresenter<MedalHistoryPresenter.MedalHistoryView>() {

    fun loadMedalTypes() {
        helper?.let { helper ->
            helper.request(model?.getMedalTypes(), { result ->
                result.data?.let { view?.updateMedalHistoryTypes(it) }
            }, { describe, _, errMsg ->
                LogManager.newEventBuilder()
                    .put("describe", describe.toString())
                    .put("errCode", errMsg.toString())
                    .submit("getMedalHistoryTypes_ERROR")
            }, hideToast = false, useDialog = false)
        }
    }

    /**
     * taskType is passed unchanged to the model; the ranks reach updateMedalHistoryRanks only when
     * the response data is non-null.
     */
    fun loadMedalRanks(taskType: String) {
        helper?.let { helper ->
            helper.request(model?.getMedalHistoryRanks(taskType), { result ->
                result.data?.let { view?.updateMedalHistoryRanks(it) }
            }, { describe, _, errMsg ->
                LogManager.newEventBuilder()
                    .put("describe", describe.toString())
                    .put("errCode", errMsg.toString())
                    .submit("getMedalHistoryRanks_ERROR")
            }, hideToast = false, useDialog = false)
        }
    }

    fun loadCertificates(taskType: String,time: String) {
        helper?.let { helper ->
            helper.request(model?.getMedalCertificates(taskType,time), { result ->
                result.data?.let { data ->
                    val names = AnalyticsKeys
                    // The certificate check is tracked only after a successful response with data,
                    // before the view is asked to open the URL.
                    ClickEventTracker
                        .trackClick(
                            names.checkCertificateElement(),
                            names.taskTypeKey() to taskType,
                            names.sourceKey() to names.certificateParamValue())
                    // certificate_url may be null; the view interface accepts a nullable url.
                    view?.checkCertificate(data.certificate_url,taskType)
                }
            }, { describe, _, errMsg ->
                LogManager.newEventBuilder()
                    .put("describe", describe.toString())
                    .put("errCode", errMsg.toString())
                    .submit("getMedalHistoryCertificates_ERROR")
            }, hideToast = false, useDialog = false)
        }
    }

    /**
     * Callbacks the presenter invokes on success; each is called only when the response carried
     * data.
     */
    interface MedalHistoryView : BaseView {

        fun updateMedalHistoryTypes(result: List<MedalHistoryTypes>?)

        fun updateMedalHistoryRanks(result: MedalHistoryRanks?)

        fun checkCertificate(url: String?,taskType: String?)
    }
}
