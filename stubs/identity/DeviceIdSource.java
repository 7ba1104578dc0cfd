// Stand-in for the device-id SDK (not available): the id it gives for this device is the
// system's Settings.Secure.ANDROID_ID, kept once it has been obtained.
package identity;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public final class DeviceIdSource {
    private static volatile Context appContext;
    private static volatile String storedId;

    private DeviceIdSource() {
    }

    public static void initProvider(Application application) {
        appContext = application.getApplicationContext();
    }

    /** The id obtained before, or null. */
    public static String readStoredId() {
        return storedId;
    }

    public static void requestId(Context context, DeviceIdCallback callback) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            callback.onError(new IllegalStateException("device id provider not initialised"));
            return;
        }
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            callback.onError(new IllegalStateException("no device id on this device"));
        } else {
            storedId = id;
            callback.onSuccess(id);
        }
    }
}
