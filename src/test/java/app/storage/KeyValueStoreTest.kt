package app.storage

import android.app.Application
import com.melberix.octopus.model.resp.UserType
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KeyValueStoreTest {

    @Test
    fun keepsValuesAcrossAReopenedStore() {
        val type = UserType(7, "FORMAL", false, 1)
        KeyValueStore.put("USER_TYPE", type)
        KeyValueStore.put("UPDATE_TIPS_LATEST_VERSION", "2.3.0")
        Hawk.destroy() // as after a restart: the store opens again from disk

        assertEquals("FORMAL", KeyValueStore.get<UserType>("USER_TYPE")?.student_type)
        assertEquals("2.3.0", KeyValueStore.get<String>("UPDATE_TIPS_LATEST_VERSION"))
        assertEquals(true, KeyValueStore.getOrDefault("NOT_STORED_YET", true))

        KeyValueStore.remove<String>("UPDATE_TIPS_LATEST_VERSION")
        assertNull(KeyValueStore.get<String>("UPDATE_TIPS_LATEST_VERSION"))
    }
}
