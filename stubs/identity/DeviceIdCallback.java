// Stand-in for the device-id SDK's (not available) result callback.
package identity;

public interface DeviceIdCallback {
    void onSuccess(String deviceId);

    void onError(Exception e);
}
