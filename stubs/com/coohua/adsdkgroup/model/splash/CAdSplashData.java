// Stand-in for the ad aggregation SDK's (com.coohua.adsdkgroup, not available) splash ad.
// renderSplash puts the placeholder view into the given container; events: shown, then time over
// after the show time.
package com.coohua.adsdkgroup.model.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.coohua.adsdkgroup.model.CAdData;

import sdkcallback.SplashEventListener;

public class CAdSplashData<T> extends CAdData<T> {
    /** How long the splash stays before its time is over. */
    public static final long SHOW_MILLIS = 3000;

    private SplashEventListener splashAdListener;

    public CAdSplashData(int adid, T adEntity) {
        super(TYPE_SPLASH, adid, adEntity);
    }

    public void setSplashAdListener(SplashEventListener splashAdListener) {
        this.splashAdListener = splashAdListener;
    }

    public void renderSplash(Activity activity, ViewGroup container) {
        if (activity == null || container == null || !(getAdEntity() instanceof View)) return;
        View view = (View) getAdEntity();
        detach(view);
        container.removeAllViews();
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        handler.post(() -> {
            if (splashAdListener != null) splashAdListener.onAdShow();
        });
        handler.postDelayed(() -> {
            if (splashAdListener != null) splashAdListener.onAdTimeOver();
        }, SHOW_MILLIS);
    }

    @Override
    public void destroy() {
        splashAdListener = null;
        super.destroy();
    }
}
