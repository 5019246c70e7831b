package com.melberix.octopus.app.data.api.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.melberix.octopus.model.event.NotifyNetStateChange
import org.greenrobot.eventbus.EventBus

/**
 * Registered for connectivity broadcasts; each change is posted on EventBus as NotifyNetStateChange.
 */
class NetWorkStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        @Suppress("DEPRECATION")
        if (intent?.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            EventBus.getDefault().post(NotifyNetStateChange())
        }
    }
}
