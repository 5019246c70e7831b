package com.melberix.octopus

import app.storage.KeyValueStore
import cn.melberix.android.account.MelbeRixAccount
import com.melberix.octopus.base.ui.BaseApplication
import org.robolectric.RuntimeEnvironment

/** Signs in as the login screen does (the seeded account by password, other phones by code) and agrees to the current protocols. */
object TestLogin {
    fun logIn(phone: String = "13800000001", password: String = "octopus123") {
        val app = RuntimeEnvironment.getApplication()
        KeyValueStore.put("IS_USER_AGREE_OPEN_APP", true)
        BaseApplication.initApp(app)
        var done = false
        val fail = { _: String?, message: String? -> throw AssertionError(message) }
        if (phone == "13800000001") {
            MelbeRixAccount.loginByAccount(app, phone, password, { done = true }, fail)
        } else {
            MelbeRixAccount.getSilentLoginCapcha(app, phone, { done = true }, fail)
            TestBackend.waitFor { done }
            done = false
            MelbeRixAccount.silentLogin(phone, TestBackend.server.state().codeOf(phone), emptyList(), { done = true }, fail)
        }
        TestBackend.waitFor { done }
        signProtocols()
    }

    fun signProtocols() {
        var done = false
        val fail = { _: String?, message: String? -> throw AssertionError(message) }
        val ids = listOf("userserviceProtocol", "privacyProtocol", "childrenPrivacyProtectProtocol")
            .map { TestBackend.server.state().protocolId(it).toString() }
        MelbeRixAccount.signProtocols(ids, { done = true }, fail)
        TestBackend.waitFor { done }
    }
}
