/*
 * Carries an optional event name, its JSON properties and a reassignable config bounded by
 * ExposureConfig.
 */
package app.exposure

import org.json.JSONObject

data class ViewExposureData<Config : ExposureConfig>(
    val eventName: String? = null,

    val properties: JSONObject? = null,

    var config: Config? = null
)
