/*
 * Success callback for the frozen points request. When first is set, it replaces the frozen list
 * through showFreezeChanges; otherwise it appends the items with isFreeze true. The view is read
 * at call time, and a null view drops the result.
 */
package com.melberix.octopus.ticket.change

import com.melberix.octopus.model.resp.GetTicketsChange
import com.melberix.octopus.model.resp.Result

class TicketFreezeChangeCallback(
        private val first: Boolean,
        private val presenter: TicketChangePresenter
) : (Result<GetTicketsChange>) -> Unit {
    override fun invoke(result: Result<GetTicketsChange>) {
        handleFreezeChanges(result)
    }

    private fun handleFreezeChanges(result: Result<GetTicketsChange>) {
        if (first) {
            presenter.view?.showFreezeChanges(result.data.getItems())
        } else {
            presenter.view?.appendChanges(result.data.getItems(), true)
        }
    }
}
