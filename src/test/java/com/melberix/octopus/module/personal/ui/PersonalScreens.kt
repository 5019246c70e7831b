package com.melberix.octopus.module.personal.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.storage.KeyValueStore
import cn.melberix.android.account.MelbeRixAccount
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.base.ui.BaseApplication
import com.orhanobut.hawk.Hawk
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** What the personal-centre tests share: a consented install logged in, the shown dialogs, the last toast. */
object PersonalScreens {
    /** Logs in by account and password, or (password null) by a code sent to the phone. */
    fun logIn(account: String, password: String? = null) {
        val server = TestBackend.server
        if (Hawk.isBuilt()) Hawk.deleteAll()
        MelbeRixAccount.clearAccountCache()
        val app = RuntimeEnvironment.getApplication()
        KeyValueStore.put("IS_USER_AGREE_OPEN_APP", true)
        BaseApplication.initApp(app)
        var done = false
        val fail = { _: String?, message: String? -> throw AssertionError(message) }
        if (password != null) {
            MelbeRixAccount.loginByAccount(app, account, password, { done = true }, fail)
        } else {
            MelbeRixAccount.getSilentLoginCapcha(app, account, { done = true }, fail)
            TestBackend.waitFor { done }
            done = false
            MelbeRixAccount.silentLogin(account, server.state().codeOf(account), emptyList(), { done = true }, fail)
        }
        TestBackend.waitFor { done }
    }

    /** The content of the shown dialog with this tag, in the activity or any of its fragments. */
    fun dialog(activity: FragmentActivity, tag: String): View? {
        fun find(fm: FragmentManager): Fragment? =
            fm.findFragmentByTag(tag) ?: fm.fragments.firstNotNullOfOrNull { find(it.childFragmentManager) }
        return (find(activity.supportFragmentManager) as DialogFragment?)?.takeIf { it.dialog?.isShowing == true }?.view
    }

    /** ToastUtils shows its text in a custom view. */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_content)?.text?.toString()
}
