// Stand-in for the ad aggregation SDK's (com.coohua.adsdkgroup, not available) loader. No ad
// network is reached: each request is answered on the main thread with a placeholder ad made from
// that request (a plain view naming the page and position id), or with onAdFail when the request
// cannot be served (no live activity, no valid position id).
package com.coohua.adsdkgroup.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.coohua.adsdkgroup.config.BaseAdRequestConfig;
import com.coohua.adsdkgroup.model.CAdData;
import com.coohua.adsdkgroup.model.splash.CAdSplashData;
import com.coohua.adsdkgroup.model.video.CAdVideoData;

import listener.AdLoadCallback;

public final class SdkAdLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SdkAdLoader() {
    }

    private interface Factory<T> {
        T make();
    }

    private static <T> void deliver(Activity activity, int posId, AdLoadCallback<T> callback, Factory<? extends T> factory) {
        MAIN.post(() -> {
            if (activity == null || activity.isFinishing()) {
                callback.onAdFail("no activity to show the ad in");
            } else if (posId <= 0) {
                callback.onAdFail("invalid ad position id: " + posId);
            } else {
                callback.onAdLoad(factory.make());
            }
        });
    }

    private static String label(String kind, String page, int posId) {
        return "AD \u00b7 " + kind + " \u00b7 " + page + " \u00b7 " + posId;
    }

    public static void loadImgAd(Activity activity, BaseAdRequestConfig config, AdLoadCallback<CAdData<Object>> callback) {
        int posId = config.getRequestPosId();
        deliver(activity, posId, callback, () -> new CAdData<Object>(CAdData.TYPE_IMAGE, posId,
                CAdData.placeholder(activity, label("image", config.getAdPage(), posId),
                        config.getAdWidth(), config.getAdHeight(), true)));
    }

    public static void loadInsertAd(Activity activity, BaseAdRequestConfig config, AdLoadCallback<CAdData<?>> callback) {
        int posId = config.getRequestPosId();
        deliver(activity, posId, callback, () -> new CAdData<View>(CAdData.TYPE_INSERT, posId,
                CAdData.placeholder(activity, label("interstitial", config.getAdPage(), posId),
                        config.getAdWidth(), config.getAdHeight(), true)));
    }

    public static void loadVideo(Activity activity, BaseAdRequestConfig config, AdLoadCallback<CAdVideoData<?>> callback) {
        int posId = config.getRequestPosId();
        deliver(activity, posId, callback, () -> new CAdVideoData<View>(posId,
                CAdData.placeholder(activity, label("reward video", config.getAdPage(), posId),
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)));
    }

    public static void loadFullScreenVideo(Activity activity, BaseAdRequestConfig config, AdLoadCallback<CAdVideoData<?>> callback) {
        int posId = config.getRequestPosId();
        deliver(activity, posId, callback, () -> new CAdVideoData<View>(posId,
                CAdData.placeholder(activity, label("full screen video", config.getAdPage(), posId),
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)));
    }

    public static void loadSplash(Activity activity, int slotId, boolean preload, String posId, int adType,
                                  AdLoadCallback<CAdSplashData<?>> callback) {
        deliver(activity, slotId, callback, () -> new CAdSplashData<View>(slotId,
                CAdData.placeholder(activity, label("splash", posId, slotId),
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false)));
    }
}
