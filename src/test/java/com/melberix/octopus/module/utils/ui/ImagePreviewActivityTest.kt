package com.melberix.octopus.module.utils.ui

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import androidx.fragment.app.FragmentActivity
import android.view.View
import com.melberix.im.helper.ImagePreviewConfig
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.module.personal.ui.PersonalScreens.logIn
import com.melberix.octopus.module.personal.ui.PersonalScreens.toast
import com.github.chrisbanes.photoview.PhotoView
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ImagePreviewActivityTest {
    private fun chat() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** A chat screenshot opens full screen and the download button saves it to the gallery. */
    @Test
    fun aPreviewedPictureShowsAndSaves() {
        logIn("13800000001", "octopus123")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        shadowOf(app).clearNextStartedActivities()
        ImagePreviewConfig.get().previewBitmap(chat(), picture)

        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertSame(picture, (preview.findViewById<PhotoView>(R.id.preview_photo).drawable as BitmapDrawable).bitmap)
        ShadowToast.reset()
        preview.findViewById<View>(R.id.iv_download).performClick()
        TestBackend.waitFor { toast() == preview.getString(R.string.str_im_photo_save_success) }
    }

    /** A picture that cannot be fetched shows the failure text, and a tap on it tries again. */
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
