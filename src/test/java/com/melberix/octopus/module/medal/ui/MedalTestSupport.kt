package com.melberix.octopus.module.medal.ui

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.melberix.octopus.TestLogin
import com.melberix.octopus.module.home.ui.HomeActivity
import com.orhanobut.hawk.Hawk
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Logs a phone in as the login screen does (the seed account by password, others by code) and opens home. */
fun launchHomeAs(phone: String): HomeActivity {
    if (Hawk.isBuilt()) Hawk.deleteAll()
    TestLogin.logIn(phone)
    shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
    return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
}

/** The first web view under [v]. */
fun webViewIn(v: View): WebView? =
    v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webViewIn(g.getChildAt(it)) } }

/** The texts shown under [v]. */
fun texts(v: View): List<String> =
    if (v is TextView) listOf(v.text.toString())
    else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
