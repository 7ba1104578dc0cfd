/*
 * Fires fixed analytics events through EventBuilder, one method per event. Each method takes a
 * fresh builder, adds its arguments under decoded keys and calls send. Nullable String arguments
 * go through putValue, so a null argument leaves its key out of the event rather than sending a
 * null. Event names and keys are decoded again on each call. The methods are @JvmStatic so Java
 * callers can invoke them on the object's class.
 */
package app.analytics

import codec.StringDecoder
import com.android.base.helper.Logger
import com.galvavel.firtree.application.App

object EventReporter {
    @JvmStatic
    fun reportPair(value1: String?, value2: String?) {
        val eventBuilder = EventBuilder.create(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        eventBuilder.putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), value1)
        eventBuilder.putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), value2)
        eventBuilder.send()
    }

    @JvmStatic
    fun reportClick(value1: String?, value2: String?, value3: String?) {
        val eventBuilder = EventBuilder.create(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        eventBuilder.putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), value1)
        eventBuilder.putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), value2)
        eventBuilder.putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), value3)
        eventBuilder.send()
    }

    @JvmStatic
    fun reportSingle(value: String?) {
        val eventBuilder = EventBuilder.create(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        eventBuilder.putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), value)
        eventBuilder.send()
    }

    @JvmStatic
    fun reportPageView(key1: String?, key2: String?) {
        val eventBuilder = EventBuilder.create(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        eventBuilder.putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), key1)
        eventBuilder.putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), key2)
        eventBuilder.send()
    }

    @JvmStatic
    fun reportLabeledPair(label1: String?, label2: String?) {
        val eventBuilder = EventBuilder.create(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        eventBuilder.putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), label1)
        eventBuilder.putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), label2)
        eventBuilder.send()
    }

    /**
     * Uses putLong, so all three counts are sent as JSON numbers even when they are zero or
     * negative.
     */
    @JvmStatic
    fun reportSession(count: Long, sizeA: Long, sizeB: Long) {
        val eventBuilder = EventBuilder.create(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        eventBuilder.putLong(StringDecoder.decode(byteArrayOf(), byteArrayOf()), count)
        eventBuilder.putLong(StringDecoder.decode(byteArrayOf(), byteArrayOf()), sizeA)
        eventBuilder.putLong(StringDecoder.decode(byteArrayOf(), byteArrayOf()), sizeB)
        eventBuilder.send()
    }

    /**
     * Built the same way as reportSingle, with one nullable value under a decoded key.
     */
    @JvmStatic
    fun reportSingleStep(value: String?) {
        val eventBuilder = EventBuilder.create(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        eventBuilder.putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), value)
        eventBuilder.send()
    }

    /**
     * Sends a decoded constant rather than a caller value, so every call yields the same custom
     * property.
     */
    @JvmStatic
    fun reportDefault() {
        val eventBuilder = EventBuilder.create(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        eventBuilder.putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        eventBuilder.send()
    }

    @JvmStatic
    fun reportConfig() {
        val eventBuilder = EventBuilder.create(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        eventBuilder.putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), App.configRemb().getConfigName())
        eventBuilder.putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        // Uses putValue rather than putString, so the config value may be any JSON-compatible
        // type, and a null omits the key.
        eventBuilder.putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), App.configRemb().getConfigValue())
        eventBuilder.putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + App.configRemb().getConfigValue())
        eventBuilder.send()
    }
}
