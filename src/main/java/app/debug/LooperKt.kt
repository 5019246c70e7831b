package app.debug

import android.os.Looper

/*** 是否是主线程*/
fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()
