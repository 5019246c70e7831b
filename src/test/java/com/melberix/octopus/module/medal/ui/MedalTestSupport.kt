package com.melberix.octopus.module.medal.ui

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import app.storage.KeyValueStore
import cn.melberix.android.account.MelbeRixAccount
import com.melberix.octopus.TestBackend
import com.melberix.octopus.base.ui.BaseApplication
import com.melberix.octopus.module.home.ui.HomeActivity
import com.orhanobut.hawk.Hawk
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Logs a phone in as the login screen does (the seed account by password, others by code) and opens home. */
fun launchHomeAs(phone: String): HomeActivity {
    if (Hawk.isBuilt()) Hawk.deleteAll()
    val app = RuntimeEnvironment.getApplication()
    val server = TestBackend.server
    KeyValueStore.put("IS_USER_AGREE_OPEN_APP", true)
    BaseApplication.initApp(app)
    var done = false
    val fail = { _: String?, message: String? -> throw AssertionError(message) }
    if (phone == "13800000001") {
        MelbeRixAccount.loginByAccount(app, phone, "octopus123", { done = true }, fail)
    } else {
        MelbeRixAccount.getSilentLoginCapcha(app, phone, { done = true }, fail)
        TestBackend.waitFor { done }
        done = false
        MelbeRixAccount.silentLogin(phone, server.state().codeOf(phone), emptyList(), { done = true }, fail)
    }
    TestBackend.waitFor { done }
    done = false
    val ids = listOf("userserviceProtocol", "privacyProtocol", "childrenPrivacyProtectProtocol")
        .map { server.state().protocolId(it).toString() }
    MelbeRixAccount.signProtocols(ids, { done = true }, fail)
    TestBackend.waitFor { done }
    shadowOf(app).clearNextStartedActivities()
    return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
}

/** The first web view under [v]. */
fun webViewIn(v: View): WebView? =
    v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webViewIn(g.getChildAt(it)) } }

/** The texts shown under [v]. */
fun texts(v: View): List<String> =
    if (v is TextView) listOf(v.text.toString())
    else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
