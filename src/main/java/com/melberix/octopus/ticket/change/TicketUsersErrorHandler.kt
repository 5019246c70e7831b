/*
 * Error callback that logs a failed user-points request as an event carrying the message and error
 * code, with null values written as the text null.
 */
package com.melberix.octopus.ticket.change

import app.logging.LogManager

class TicketUsersErrorHandler : (String?, Boolean, String?) -> Unit {
    companion object {
        /**
         * The class has no state, so one shared instance serves every caller.
         */
        val DEFAULT_HANDLER = TicketUsersErrorHandler()
    }
    override fun invoke(msg: String?, paramBoolean: Boolean, errCode: String?) {
        reportUsersError(msg, paramBoolean, errCode)
    }

    private fun reportUsersError(msg: String?, paramBoolean: Boolean, errCode: String?) {
        LogManager.newEventBuilder().put("describe", "$msg").put("errCode", "$errCode")
                .submit("getTicketsForUser_ERROR")
    }
}
