package com.melberix.widget.recyclerview.listener

/**
 * The calendar has a tip text to show to the user.
 */
interface OnShowTipsListener {
    fun onShowTips(tips: Tips)

    class Tips(val tips: String)
}
