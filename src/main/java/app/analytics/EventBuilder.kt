/*
 * Builds one analytics event, a name plus a JSONObject of properties, and hands it to the
 * SensorsDataAPI tracker. Callers get a builder from create, chain put calls onto the properties,
 * then call send or submit. Submitting merges app, battery, location and device defaults into the
 * same object before tracking the event and optionally flushing. Each put prints and swallows
 * JSONException and returns the builder, so a chain keeps going after a failed put.
 */
package app.analytics

import device.DeviceInfo
import device.id.DeviceIdProvider
import codec.StringDecoder
import com.android.base.application.BaseApp
import com.android.base.broadcast.BatteryReceiver
import com.android.base.helper.TaskRunner
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.galvavel.firtree.application.App
import org.json.JSONException
import org.json.JSONObject

class EventBuilder private constructor(
    private val eventName: String
) {
    private val properties: JSONObject = JSONObject()

    fun putString(key: String, value: String): EventBuilder {
        try {
            properties.put(key, value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return this
    }

    /**
     * Defaults are put after the caller's values, so a default replaces any caller entry under the
     * same key. One try covers every put, so a JSONException, such as one from a NaN coordinate,
     * skips all later defaults.
     */
    private fun fillDefaults(): EventBuilder {
        try {
            properties.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), App.userId())
            properties.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), App.configRemb().getChannel())
            properties.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), App.configRemb().getRegion())
            properties.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), BatteryReceiver.level)
            properties.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), BatteryReceiver.status)
            properties.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), if (App.isAnonymous()) 1 else 0)
            // When both coordinates are exactly 0.0 the flag is 2; otherwise App.isRestrict()
            // gives 1 or 0. For example, latitude 0.0 with longitude 12.5 takes the else branch.
            if (App.configRemb().getLatitude() == 0.0 && App.configRemb().getLongitude() == 0.0) {
                properties.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 2)
            } else {
                properties.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), if (App.isRestrict()) 1 else 0)
            }
            properties.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), App.configRemb().getLongitude())
            properties.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), App.configRemb().getLatitude())
            properties.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), DeviceInfo.getInstance().getDeviceName())
            properties.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), DeviceIdProvider.getId())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return this
    }

    fun send() {
        // The defaults are read when the Runnable runs, not when send is called.
        TaskRunner.run(Runnable { submit(false) })
    }

    fun submit(flush: Boolean) {
        fillDefaults()
        // With no tracker instance the event is dropped, though the defaults have already been
        // merged into properties.
        val sensorsDataAPI = SensorsDataAPI.sharedInstance(BaseApp.instance()) ?: return
        sensorsDataAPI.track(eventName, properties)
        if (flush) {
            sensorsDataAPI.flush()
        }
    }

    /**
     * Under org.json rules, a null value removes the key instead of storing a null.
     */
    fun putValue(key: String, value: Any?): EventBuilder {
        try {
            properties.put(key, value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return this
    }

    fun putLong(key: String, value: Long): EventBuilder {
        try {
            properties.put(key, value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return this
    }

    companion object EventBuilderFactory {
        fun create(eventName: String): EventBuilder = EventBuilder(eventName)
    }
}
