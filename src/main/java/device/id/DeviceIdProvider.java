/*
 * Keeps a device ID in a volatile static cache backed by a string preference. The value comes from
 * DeviceIdSource's stored ID or, failing that, from requestId's callback. obtainId and
 * obtainIdAsync check the cache again inside the class lock before reading or requesting. Each
 * value found goes through saveId into both the cache and preferences. DeviceIdHelper calls init
 * before either of them.
 */
package device.id;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.base.helper.Logger;
import com.android.base.helper.Pref;

import app.analytics.EventReporter;
import callback.ResultCallback;
import codec.StringDecoder;
import identity.DeviceIdCallback;
import identity.DeviceIdSource;

/**
 * 设备ID提供者
 */
public final class DeviceIdProvider {
    /** 缓存的设备ID */
    private static volatile String cachedId;
    /** 是否已初始化 */
    private static volatile boolean initialized = false;

    private DeviceIdProvider() {
    }

    /**
     * Returns the cached ID when it is non-empty, otherwise reads a string preference with an
     * empty default.
     */
    public static String getId() {
        return !TextUtils.isEmpty(cachedId) ? cachedId : Pref.getString(StringDecoder.decode(new byte[]{}, new byte[]{}),"");
    }

    /**
     * Reports the exception's message, or a fallback text when the exception or its message is
     * null, as a single reporting step.
     */
    private static void reportError(Exception e) {
        String eventName = StringDecoder.decode(new byte[]{}, new byte[]{});
        String errorMsg = e != null && e.getMessage() != null ? e.getMessage() : StringDecoder.decode(new byte[]{}, new byte[]{});
        EventReporter.reportSingleStep(errorMsg);
    }

    /**
     * Returns the cache as it stands after the call; if requestId answers through its callback
     * after returning, this returns an empty string and the callback fills the cache later.
     */
    public static String obtainId(Context context) {
        if (TextUtils.isEmpty(cachedId)) {
            // Double-checked locking: the volatile field makes a value written by one thread
            // visible to the second check of another.
            synchronized (DeviceIdProvider.class) {
                if (TextUtils.isEmpty(cachedId)) {
                    cachedId = DeviceIdSource.readStoredId();
                    // A non-empty stored ID is written to preferences at once.
                    if (cachedId != null && cachedId.length() != 0) {
                        saveId(cachedId);
                        Logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}) + cachedId);
                    } else {
                        Logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        DeviceIdSource.requestId(context, new DeviceIdCallback() {
                            @Override
                            public void onSuccess(String deviceId) {
                                // The result arrives through this callback; it replaces the cache
                                // and is persisted.
                                cachedId = deviceId;
                                saveId(cachedId);
                                Logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}) + cachedId);
                            }

                            @Override
                            public void onError(Exception e) {
                                // On failure the cache stays empty, so the next call runs the
                                // whole lookup again.
                                cachedId = "";
                                Logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}) + cachedId);
                            }
                        });
                    }
                }
            }
        } else {
            // A non-empty cache is written to preferences again on every call.
            saveId(cachedId);
            Logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}) + cachedId);
        }

        // Turns a null from readStoredId into an empty string before it is returned.
        if (cachedId == null) {
            cachedId = "";
        }

        return cachedId;
    }

    /**
     * Like obtainId, but hands the result to the callback, which may be null. Each path (cache,
     * stored ID, success, error) calls it once, and the error path passes an empty string.
     */
    public static void obtainIdAsync(Context context, final ResultCallback<String> callback) {
        if (TextUtils.isEmpty(cachedId)) {
            synchronized (DeviceIdProvider.class) {
                if (TextUtils.isEmpty(cachedId)) {
                    cachedId = DeviceIdSource.readStoredId();
                    if (cachedId != null && !cachedId.isEmpty()) {
                        saveId(cachedId);
                        Logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}) + cachedId);
                        if (callback != null) {
                            callback.back(cachedId);
                        }
                    } else {
                        Logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        DeviceIdSource.requestId(context, new DeviceIdCallback() {
                            @Override
                            public void onSuccess(String deviceId) {
                                cachedId = deviceId;
                                saveId(cachedId);
                                Logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}) + cachedId);
                                if (callback != null) {
                                    callback.back(cachedId);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                // Empty rather than null, so the callback gets an empty string and
                                // a later call retries.
                                cachedId = "";
                                Logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
                                DeviceIdProvider.reportError(e);
                                if (callback != null) {
                                    callback.back(cachedId);
                                }
                            }
                        });
                    }
                }
            }
        } else {
            saveId(cachedId);
            Logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}) + cachedId);
            if (callback != null) {
                callback.back(cachedId);
            }
        }

    }

    /**
     * initialized is set only after initProvider returns normally. A thrown Throwable is caught
     * and printed and leaves the flag false, so a later call tries again and errors never reach
     * the caller.
     */
    public static void init(Application application) {
        Logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (initialized) {
            Logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            synchronized (DeviceIdProvider.class) {
                if (!initialized) {
                    try {
                        DeviceIdSource.initProvider(application);
                        initialized = true;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            }
        }

    }

    /**
     * commit writes synchronously on the calling thread, so the preference is stored when this
     * returns.
     */
    public static void saveId(String deviceId) {
        cachedId = deviceId;
        Pref.edit().putString(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceId).commit();
    }
}
