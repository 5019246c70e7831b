/*
 * Success callback for the regular points-change request. When first is set, it replaces the
 * view's list with the returned items; otherwise it appends them marked as not frozen.
 * presenter.view is read at call time, so the result is dropped if the view is null.
 */
package com.melberix.octopus.ticket.change

import com.melberix.octopus.model.resp.GetTicketsChange
import com.melberix.octopus.model.resp.Result

class TicketChangeCallback(
        private val first: Boolean,
        private val presenter: TicketChangePresenter
) : (Result<GetTicketsChange>) -> Unit {
    override fun invoke(result: Result<GetTicketsChange>) {
        handleChanges(result)
    }

    private fun handleChanges(result: Result<GetTicketsChange>) {
        if (first) {
            presenter.view?.showChanges(result.data.getItems())
        } else {
            presenter.view?.appendChanges(result.data.getItems(), false)
        }
    }
}
