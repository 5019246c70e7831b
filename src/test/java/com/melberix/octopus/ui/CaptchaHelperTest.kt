package com.melberix.octopus.ui

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CaptchaHelperTest {
    private val context = RuntimeEnvironment.getApplication()
    private val phone = EditText(context)
    private val code = EditText(context)
    private val request = TextView(context).apply { text = "获取验证码" }
    private val submit = Button(context)
    private val requested = mutableListOf<String>()
    private val helper = CaptchaHelper.builder().setPhoneInput(phone).setCaptchaInput(code)
        .setRequestCaptchaView(request).setSubmitButton(submit).setOnRequestCaptcha { requested += it }.build()

    @Test
    fun requestNeedsAValidPhoneAndACodeStartsASixtySecondCountdown() {
        phone.setText("12800000000")
        request.performClick()
        assertFalse(request.isEnabled)
        assertTrue(requested.isEmpty())

        phone.setText("13800000001")
        assertTrue(request.isEnabled)
        request.performClick()
        assertEquals(listOf("13800000001"), requested)
        assertFalse(request.isEnabled)

        helper.updateCaptchaState(true, "验证码已发送")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("59s后重新获取", request.text.toString())
        request.performClick()
        assertEquals(1, requested.size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("获取验证码", request.text.toString())
        assertTrue(request.isEnabled)
    }

    @Test
    fun aFailedRequestFreesTheButtonAndSubmitNeedsBothFields() {
        phone.setText("13800000001")
        request.performClick()
        helper.updateCaptchaState(false, "发送验证码过于频繁")
        assertTrue(request.isEnabled)
        assertEquals("获取验证码", request.text.toString())

        assertFalse(submit.isEnabled)
        code.setText("123456")
        assertTrue(submit.isEnabled)
        phone.setText("")
        assertFalse(submit.isEnabled)
    }
}
