package com.melberix.widget.recyclerview.listener

/**
 * The calendar finished loading the data of a month.
 */
interface OnDataLoadListener {
    fun onDataLoaded()
}
