package com.melberix.octopus.module.voucher.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.module.personal.ui.PersonalScreens.dialog
import com.melberix.octopus.module.personal.ui.PersonalScreens.logIn
import android.os.Looper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MyVoucherActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.server
        }
    }

    @Test
    fun theFirstPageOfRecordsShowsAndTheCountsOpenInADialog() {
        logIn("13800000001", "octopus123")
        val screen = Robolectric.buildActivity(MyVoucherActivity::class.java).setup().get()
        val records = screen.findViewById<RecyclerView>(R.id.rv_voucher)
        TestBackend.waitFor { records.adapter?.itemCount == 20 }
        assertEquals("12", screen.findViewById<TextView>(R.id.tv_ticket_count).text.toString())
        assertEquals(1, screen.findViewById<RecyclerView>(R.id.rv_voucher_freeze).adapter?.itemCount)

        screen.findViewById<View>(R.id.enable_voucher_parent).performClick()
        TestBackend.waitFor { dialog(screen, "enable_voucher_dialog") != null }
        val counts = dialog(screen, "enable_voucher_dialog")!!.findViewById<RecyclerView>(R.id.rv_enable_voucher)
        assertEquals(4, counts.adapter?.itemCount)
    }

    @Test
    fun pullingUpBringsTheNextPageOfRecords() {
        logIn("13800000001", "octopus123")
        val controller = Robolectric.buildActivity(MyVoucherActivity::class.java).setup()
        val screen = controller.get()
        val records = screen.findViewById<RecyclerView>(R.id.rv_voucher)
        TestBackend.waitFor { records.adapter?.itemCount == 20 }

        val pull = screen.findViewById<SmartRefreshLayout>(R.id.srl_voucher)
        fun pullUp() {
            assertTrue(pull.autoLoadMore())
            // The pull-up runs as an animation on the looper's clock before the next page is asked for.
            TestBackend.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); pull.state == RefreshState.None }
        }
        pullUp()
        assertEquals(22, records.adapter?.itemCount)
        pullUp()
        // Leaving the app and coming back loads the records again from page 1.
        controller.pause().resume()
        TestBackend.waitFor { records.adapter?.itemCount == 20 }
    }
}
