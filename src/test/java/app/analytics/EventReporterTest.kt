package app.analytics

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAPIEmptyImplementation
import com.sensorsdata.analytics.android.sdk.listener.SAEventListener
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stats.StatsHelper
import tracking.Tracker
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class EventReporterTest {

    @Test
    fun reportedEventsReachSensorsData() {
        StatsHelper.setup() // as ChannelInit.startMainFlow does
        val api = SensorsDataAPI.sharedInstance(RuntimeEnvironment.getApplication())
        assertFalse(api is SensorsDataAPIEmptyImplementation) // a working SDK, not its disabled stand-in
        // A concurrent list is used because the listener may add events from a thread other than
        // the test's.
        val events = CopyOnWriteArrayList<JSONObject>()
        api.addEventListener(object : SAEventListener {
            override fun trackEvent(jsonObject: JSONObject) { events += jsonObject }
            override fun login() {}
            override fun logout() {}
            override fun identify() {}
            override fun resetAnonymousId() {}
        })

        EventReporter.reportPair("first", "second")
        Tracker.track("SharePoster", 5)
        // Events arrive from a background thread. Poll up to 50 times, 100 ms apart (about 5 s),
        // until both are in.
        repeat(50) {
            if (events.size < 2) {
                Thread.sleep(100)
                ShadowLooper.idleMainLooper()
            }
        }
        // Both went through EventBuilder (defaults filled on a background thread) into SensorsDataAPI.track.
        // The reporter's event name and every property key, the defaults' too, are hidden strings ("" here),
        // which the SDK drops: only named data is left to check.
        assertEquals(2, events.size)
        // Only the Tracker event keeps its name, and its value property must be 5.
        val named = events.single { it.optString("event") == "SharePoster" }
        assertEquals(5, named.getJSONObject("properties").getInt("value"))
        // Exactly one event arrives without a name, and that is the reportPair one.
        assertEquals(1, events.count { !it.has("event") })
    }
}
