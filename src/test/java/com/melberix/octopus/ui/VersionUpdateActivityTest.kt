package com.melberix.octopus.ui

import android.view.View
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.google.gson.JsonParser
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.TestLogin
import com.melberix.octopus.module.home.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VersionUpdateActivityTest {
    companion object {
        /** The README's way to get an update offered: a seed whose latest release (a forced 1.4.7) is above the app's 146. */
        @JvmStatic
        @BeforeClass
        fun backendWithANewRelease() {
            val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject
            seed.getAsJsonObject("update").getAsJsonObject("latest").apply {
                addProperty("versionCode", 147)
                addProperty("forceUpdate", true)
                addProperty("newVersion", "1.4.7")
                addProperty("updateDesc", "新增闯关勋章")
            }
            System.setProperty("backend.seed", File.createTempFile("seed", ".json").apply { writeText(seed.toString()) }.path)
            TestBackend.server
        }
    }

    @Test
    fun homeOffersTheForcedReleaseAndItsPackageDownloadsUpToInstall() {
        TestLogin.logIn()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        TestBackend.waitFor { shadowOf(home).peekNextStartedActivity()?.component?.className == VersionUpdateActivity::class.java.name }
        val update = Robolectric.buildActivity(VersionUpdateActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val version = update.findViewById<TextView>(R.id.tv_version)
        TestBackend.waitFor { version.text.toString() == "发现新版本：1.4.7" }
        assertEquals("新增闯关勋章", update.findViewById<TextView>(R.id.tv_desc).text.toString())
        assertEquals(View.INVISIBLE, update.findViewById<View>(R.id.iv_close).visibility)

        val download = update.findViewById<TextView>(R.id.iv_download)
        assertEquals("立即更新", download.text.toString())
        val shown = mutableListOf<String>()
        download.doAfterTextChanged { shown.add(it.toString()) }
        download.performClick()
        TestBackend.waitFor { download.text.toString() == "立即安装" }
        assertEquals(listOf("下载中", "下载中 0%"), shown.take(2))
        assertTrue(shown.toString(), shown.contains("下载中 50%") && shown.contains("下载中 100%"))

        download.performClick()
        val install = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals(524288L, File(install.data!!.path!!).length())
        assertFalse(update.isFinishing)
        update.onBackPressed()
        assertFalse(update.isFinishing)
    }
}
