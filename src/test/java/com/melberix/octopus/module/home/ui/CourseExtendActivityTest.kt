package com.melberix.octopus.module.home.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.TestLogin
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.ui.OpenWebViewActivity
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CourseExtendActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.server
        }
    }

    @Test
    fun gridOpensTheToolPickerOrTheWebPage() {
        if (Hawk.isBuilt()) Hawk.deleteAll()
        TestLogin.logIn()

        val screen = Robolectric.buildActivity(CourseExtendActivity::class.java).setup().get()
        val grid = screen.findViewById<RecyclerView>(R.id.recycler_view)
        TestBackend.waitFor { grid.adapter!!.itemCount == 2 && grid.childCount == 2 }

        grid.getChildAt(0).performClick()
        TestBackend.waitFor { screen.supportFragmentManager.findFragmentByTag("showCreateToolsDialog")?.view != null }
        val picker = screen.supportFragmentManager.findFragmentByTag("showCreateToolsDialog") as CommonDialogFragment
        picker.requireView().findViewById<View>(R.id.ll_left).performClick()
        val kitten = shadowOf(screen).nextStartedActivity
        assertEquals(KittenProductActivity::class.java.name, kitten.component!!.className)
        assertEquals(TestBackend.server.baseUrl() + "pages/kitten/index.html", kitten.getStringExtra("url")) // the editor's page

        Thread.sleep(1100) // the grid takes one click a second
        grid.getChildAt(1).performClick()
        assertEquals(OpenWebViewActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
