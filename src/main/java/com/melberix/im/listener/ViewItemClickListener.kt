/*
 * Click callback receiving the clicked View and its position.
 */
package com.melberix.im.listener

import android.view.View

interface ViewItemClickListener {
    fun onItemClick(view: View, position: Int)
}
