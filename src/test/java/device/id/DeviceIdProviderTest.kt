package device.id

import android.provider.Settings
import com.android.base.helper.Pref
import identity.DeviceIdSource
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeviceIdProviderTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun forgetIdFromEarlierTests() {
        // both caches are static and outlive a test in this JVM
        DeviceIdProvider::class.java.getDeclaredField("cachedId").apply { isAccessible = true }.set(null, null)
        DeviceIdSource::class.java.getDeclaredField("storedId").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun idFromSdkIsCachedInMemoryAndPref() {
        // Sixteen hex characters, the shape of an ANDROID_ID.
        val id = "5a17e7c1de71ce00"
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, id)
        DeviceIdHelper.initId() // as SdkInitializer.init does once the privacy hint is agreed
        assertEquals(id, DeviceIdProvider.getId())
        assertEquals(id, Pref.getString("", null)) // its Pref key is a hidden string: "" here

        // later reads come from memory, and a fetch stores it again
        Pref.edit().clear().commit()
        // A different ANDROID_ID and an empty Pref prove that the next reads are served from the
        // memory cache.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        var fetched: String? = null
        DeviceIdHelper.fetchId { fetched = it }
        assertEquals(id, fetched)
        assertEquals(id, DeviceIdProvider.getId())
        // fetchId wrote the cached id back into the cleared Pref.
        assertEquals(id, Pref.getString("", null))
    }
}
