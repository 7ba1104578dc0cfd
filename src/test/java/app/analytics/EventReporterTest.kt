package app.analytics

import android.os.Looper
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAPIEmptyImplementation
import com.sensorsdata.analytics.android.sdk.listener.SAEventListener
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stats.StatsHelper
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class EventReporterTest {

    @Test
    fun reportedEventReachesSensorsData() {
        val app = RuntimeEnvironment.getApplication()
        StatsHelper.setup() // as ChannelInit.startMainFlow does
        val api = SensorsDataAPI.sharedInstance(app)
        println("SA instance: " + api.javaClass.name)
        assertFalse(api is SensorsDataAPIEmptyImplementation)
        val events = CopyOnWriteArrayList<JSONObject>()
        api.addEventListener(object : SAEventListener {
            override fun trackEvent(jsonObject: JSONObject) { events += jsonObject }
            override fun login() {}
            override fun logout() {}
            override fun identify() {}
            override fun resetAnonymousId() {}
        })
        EventReporter.reportPair("first", "second")
        EventBuilder.create("Probe").putValue("k", "v").submit(false)
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (events.size >= 2) return@repeat
            Thread.sleep(100)
        }
        println("SA events: $events")
        assertTrue(events.isNotEmpty())
    }
}
