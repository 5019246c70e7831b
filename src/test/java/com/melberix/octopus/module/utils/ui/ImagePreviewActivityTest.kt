package com.melberix.octopus.module.utils.ui

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.res.layouts.ViewIds
import com.github.chrisbanes.photoview.PhotoView
import com.melberix.im.helper.ImagePreviewConfig
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.module.personal.ui.PersonalScreens.logIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ImagePreviewActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.server
        }
    }

    private fun chat() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** A chat screenshot opens full screen; saving it without storage access first asks for that access; back closes it. */
    @Test
    fun aPreviewedPictureShowsAndSavingAsksForStorage() {
        logIn("13800000001", "octopus123")
        val app = RuntimeEnvironment.getApplication()
        val picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        shadowOf(app).clearNextStartedActivities()
        ImagePreviewConfig.get().previewBitmap(chat(), picture)

        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertSame(picture, (preview.findViewById<PhotoView>(R.id.preview_photo).drawable as BitmapDrawable).bitmap)
        preview.findViewById<View>(R.id.iv_download).performClick()
        val ask = ShadowDialog.getLatestDialog()
        assertEquals(preview.getString(R.string.str_permission_title_storage), ask.findViewById<TextView>(ViewIds.tipTitleText).text.toString())

        // Back fades the preview out and closes it, which lets go of the picture.
        ask.dismiss()
        preview.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(preview.isFinishing)
    }

    /** An animated picture is saved as the GIF it is, not as a still copy. */
    @Test
    fun anAnimatedPictureIsSavedAsAGif() {
        logIn("13800000001", "octopus123")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(app).clearNextStartedActivities()
        ImagePreviewConfig.get().previewUrl(chat(), TestBackend.server.baseUrl() + "pages/dance.gif")

        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        TestBackend.waitFor { preview.findViewById<View>(R.id.loading_image).visibility == View.GONE }
        preview.findViewById<View>(R.id.iv_download).performClick()
        TestBackend.waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(preview.getString(R.string.str_im_photo_save_success),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_content).text.toString())
        val row = shadowOf(app.contentResolver).insertStatements.last().contentValues
        assertEquals("image/gif", row.getAsString(MediaStore.Images.Media.MIME_TYPE))
    }

    /** A picture that cannot be fetched shows the failure text. */
    @Test
    fun aPictureThatCannotBeFetchedSaysSo() {
        logIn("13800000001", "octopus123")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()
        ImagePreviewConfig.get().previewUrl(chat(), TestBackend.server.baseUrl() + "pages/none.png")

        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        TestBackend.waitFor { preview.findViewById<View>(R.id.load_fail_text).visibility == View.VISIBLE }
    }
}
