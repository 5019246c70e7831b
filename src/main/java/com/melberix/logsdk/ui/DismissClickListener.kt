/*
 * Dialog button handler that closes the clicked dialog, and does nothing when the dialog is null.
 */
package com.melberix.logsdk.ui

import android.content.DialogInterface

class DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, which: Int) {
        di?.dismiss()
    }
}
