/*
 * Keeps a HeaderViewContainer reference that stays null until setHeaderViewContainer assigns one.
 */
package com.melberix.octopus.base.ui.helper

import com.melberix.octopus.view.HeaderViewContainer

class HeaderViewHolder {
    private var headerViewContainer: HeaderViewContainer? = null

    fun setHeaderViewContainer(headerViewContainer: HeaderViewContainer) {
        this.headerViewContainer = headerViewContainer
    }
}
