/*
 * Lazily created singleton that gathers app and device details on each call rather than caching
 * them. Package data comes from PackageManager, the channel from ChannelHelper, the id from
 * DeviceIdProvider, model and CPU count from the platform, battery from BatteryReceiver, and IMEI
 * or Android ID from system services. A missing package or a refused permission yields an empty
 * string or 0 rather than an exception.
 */
package device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.android.base.application.BaseApp;
import com.android.base.broadcast.BatteryReceiver;

import channel.ChannelHelper;
import codec.StringDecoder;
import device.id.DeviceIdProvider;

/**
 * 设备与应用信息
 */
public final class DeviceInfo {
    private static volatile DeviceInfo instance;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        // Double-checked locking: the volatile field publishes the finished instance to other
        // threads, and the second null check stops two threads that passed the first check from
        // both creating one.
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    /** 产品标识（后端的 product） */
    public String getProduct() {
        // The value is produced by StringDecoder.decode on every call, and nothing is cached.
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public int getVersionCode() {
        PackageInfo info = packageInfo();
        // The cast to int keeps only the low 32 bits of the long version code.
        return info != null ? (int) PackageInfoCompat.getLongVersionCode(info) : 0;
    }

    public String getChannelName() {
        return ChannelHelper.getChannel(BaseApp.instance());
    }

    public String getDeviceId() {
        return DeviceIdProvider.getId();
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public int getBatteryLevel() {
        return BatteryReceiver.getLevel();
    }

    /** 卡槽 1 的 IMEI */
    public String getPrimaryId() {
        return imei(0);
    }

    /** 卡槽 2 的 IMEI */
    public String getSecondaryId() {
        return imei(1);
    }

    /** Android ID */
    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        String id = Settings.Secure.getString(BaseApp.instance().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null, which becomes "".
        return id != null ? id : "";
    }

    private static PackageInfo packageInfo() {
        Context context = BaseApp.instance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A null return makes getVersionName give "" and getVersionCode give 0.
            return null;
        }
    }

    /** 没有读取权限时（Android 10 起普通应用都没有）为空串 */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String imei(int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) BaseApp.instance().getSystemService(Context.TELEPHONY_SERVICE);
            String id;
            // getImei(slot) exists from API 26; older devices fall back to getDeviceId for slot 0
            // and have no value for slot 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                id = tm.getImei(slot);
            } else {
                id = slot == 0 ? tm.getDeviceId() : null;
            }
            return id != null ? id : "";
        } catch (SecurityException e) {
            return "";
        }
    }
}
