/*
 * Static entry points that take the global application instance, initialise DeviceIdProvider and
 * then obtain the device ID, either synchronously or through a callback.
 */
package device.id;

import com.android.base.application.BaseApp;
import com.android.base.helper.Logger;

import callback.ResultCallback;
import codec.StringDecoder;

public class DeviceIdHelper {

    public static void initId() {
        Logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // init runs first so that DeviceIdSource is set up before an ID is read or requested;
        // repeat calls only log.
        DeviceIdProvider.init(BaseApp.instance());
        DeviceIdProvider.obtainId(BaseApp.instance());
    }

    public static void fetchId(final ResultCallback<String> callback) {
        DeviceIdProvider.init(BaseApp.instance());
        DeviceIdProvider.obtainIdAsync(BaseApp.instance(), callback);
    }
}
