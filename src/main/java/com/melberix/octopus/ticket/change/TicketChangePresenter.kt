/*
 * Loads points records through helper.request and routes them to a TicketView. loadChanges uses
 * isFreeze to choose the regular or frozen endpoint with its matching callback.
 * loadTicketsForUsers shows summary data and leaves errors to the shared TicketUsersErrorHandler.
 */
package com.melberix.octopus.ticket.change

import app.logging.LogManager
import com.melberix.octopus.base.ui.BasePresenter
import com.melberix.octopus.base.ui.BaseView
import com.melberix.octopus.model.resp.GetTicketsChange
import com.melberix.octopus.model.resp.GetTicketsForUsers

class TicketChangePresenter : BasePresenter<TicketChangePresenter.TicketView>() {

    /**
     * 获取为某人的积分明细列表
     */
    fun loadChanges(type: Int, first: Boolean = false,isFreeze:Boolean=false) {
        // first defaults to false, so callers that omit it append to the current list instead of
        // replacing it.
        if (!isFreeze){
            helper?.request(model?.getTicketsChange(type),
                    TicketChangeCallback(first,this),
                    { msg, _, errCode ->
                        view?.hideLoading()
                        // "$msg" writes null as the text null. The two branches log under
                        // different event names, so regular and frozen failures can be told apart.
                        LogManager.newEventBuilder().put("describe", "$msg").put("errCode", "$errCode")
                                .submit("getTicketsChange_ERROR")
                    },
                    hideToast = false,
                    useDialog = false
            )
        }else{
            helper?.request(model?.getTicketsFreezeChange(type),
                    TicketFreezeChangeCallback(first,this),
                    { msg, _, errCode ->
                        view?.hideLoading()
                        LogManager.newEventBuilder().put("describe", "$msg").put("errCode", "$errCode")
                                .submit("getTicketsFreezeChange_ERROR")
                    },
                    hideToast = false,
                    useDialog = false
            )
        }
    }

    /**
     * 获取为某人的积分信息
     */
    fun loadTicketsForUsers() {
        // Unlike loadChanges, a failure here does not call hideLoading; the shared handler only
        // logs.
        helper?.request(model?.getTicketsForUsers(),
                { view?.showTicketsForUsers(it.data) },
                TicketUsersErrorHandler.DEFAULT_HANDLER,
                hideToast = false)
    }

    interface TicketView: BaseView {
        /**
         * isFreeze tells the view which list the items join: TicketChangeCallback passes false and
         * TicketFreezeChangeCallback passes true.
         */
        fun appendChanges(changes: List<GetTicketsChange.Items>, isFreeze: Boolean)
        fun showTicketsForUsers(data: GetTicketsForUsers)
        fun showChanges(changes: MutableList<GetTicketsChange.Items>)
        fun showFreezeChanges(changes: MutableList<GetTicketsChange.Items>)
        fun hideLoading()
    }
}
