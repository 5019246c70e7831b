package cn.melberix.android.account

import android.app.Activity
import android.widget.ImageView
import cn.melberix.android.account.nextdata.NextDataCaptchaActivity
import cn.melberix.android.account.nextdata.NextDataCaptchaManager
import cn.melberix.android.account.nextdata.bean.NextDataConfig
import cn.melberix.android.account.tccapture.TCCaptchaActivity
import cn.melberix.android.account.tccapture.TcCaptchaManager
import com.melberix.octopus.TestBackend
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CaptchaActivitiesTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.server }
    }

    /** Starts the captcha from a screen as a caller does, closes it with its close button, returns what the caller heard. */
    private fun closeCaptcha(validate: (Activity, (String) -> Unit) -> Unit, type: Class<out Activity>): String {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        var heard = ""
        validate(caller) { heard = it }
        val started = shadowOf(caller).nextStartedActivity
        assertEquals(type.name, started.component!!.className)
        val captcha = Robolectric.buildActivity(type, started).setup()
        captcha.get().findViewById<ImageView>(R.id.iv_close).performClick()
        assertEquals(true, captcha.get().isFinishing)
        captcha.pause().stop().destroy()
        return heard
    }

    @Test
    fun closingEitherCaptchaTellsTheCallerItWasCancelled() {
        assertEquals("ND_1", closeCaptcha({ a, fail ->
            TcCaptchaManager.getInstance().validate(a, "appid", { throw AssertionError() }) { code, _ -> fail(code) }
        }, TCCaptchaActivity::class.java))
        assertEquals("ND_1", closeCaptcha({ a, fail ->
            NextDataCaptchaManager.getInstance().validate(a, NextDataConfig("appid"), { throw AssertionError() }) { code, _ -> fail(code) }
        }, NextDataCaptchaActivity::class.java))
    }
}
