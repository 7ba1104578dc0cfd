// Stand-in for the ad aggregation SDK's (com.coohua.adsdkgroup, not available) loaded ad.
// No ad network is reached: the ad is a placeholder, a plain view made from the request (adEntity),
// which the app renders into its own container (image ads) or which is shown in a plain dialog
// (renderScreen: interstitials). Its close mark closes that dialog; on an ad in the app's
// container it is the "not interested" choice, so dislike fires only when the user asks.
package com.coohua.adsdkgroup.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.UUID;

import ads.controller.InsertAdEventListener;
import listener.DislikeListener;

public class CAdData<T> {
    /** adType of the placeholder ads, one per kind of request. */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_INSERT = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_SPLASH = 4;
    /** renderType: the ad comes as a ready-made view. */
    public static final int RENDER_TEMPLATE = 1;

    private static final String CLOSE_MARK = "close_mark";

    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final int adType;
    private final Config config;
    private final T adEntity;
    private DislikeListener dislikeListener;
    private InsertAdEventListener adEventListener;
    protected Dialog screen;

    public CAdData(int adType, int adid, T adEntity) {
        this.adType = adType;
        this.config = new Config(adid, UUID.randomUUID().toString());
        this.adEntity = adEntity;
        if (adEntity instanceof View) {
            View mark = ((View) adEntity).findViewWithTag(CLOSE_MARK);
            if (mark != null) {
                mark.setOnClickListener(v -> onCloseMark());
            }
        }
    }

    public T getAdEntity() {
        return adEntity;
    }

    public int getAdType() {
        return adType;
    }

    public int getRenderType() {
        return RENDER_TEMPLATE;
    }

    public Config getConfig() {
        return config;
    }

    public void setDislikeListener(DislikeListener dislikeListener) {
        this.dislikeListener = dislikeListener;
    }

    public void setAdEventListener(InsertAdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    /** Shows the ad in a plain dialog over the activity: show, then close when the dialog closes. */
    public void renderScreen(Activity activity) {
        if (activity == null || activity.isFinishing() || !(adEntity instanceof View)) return;
        Dialog dialog = openScreen(activity, false);
        handler.post(() -> {
            if (adEventListener != null) adEventListener.onAdShow();
        });
        dialog.setOnDismissListener(d -> {
            if (adEventListener != null) adEventListener.onAdClose();
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        dislikeListener = null;
        adEventListener = null;
        if (screen != null && screen.isShowing()) {
            screen.setOnDismissListener(null);
            screen.dismiss();
        }
        if (adEntity instanceof View) {
            detach((View) adEntity);
        }
    }

    protected Dialog openScreen(Activity activity, boolean fullScreen) {
        View view = (View) adEntity;
        detach(view);
        Dialog dialog = fullScreen
                ? new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
                : new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
        screen = dialog;
        return dialog;
    }

    private void onCloseMark() {
        if (screen != null) {
            screen.dismiss();
        } else if (dislikeListener != null) {
            dislikeListener.onSelected(0, "not interested");
        }
    }

    protected static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * The placeholder ad view: a grey box naming what was asked for.
     * Sizes in dp; 0 = container width / content height; MATCH_PARENT and WRAP_CONTENT as usual.
     */
    public static View placeholder(Context context, String label, int widthDp, int heightDp, boolean closeMark) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.DKGRAY);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        int pad = Math.round(12 * density);
        text.setPadding(pad, pad, pad, pad);
        box.addView(text, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (closeMark) {
            TextView mark = new TextView(context);
            mark.setTag(CLOSE_MARK);
            mark.setText("\u00d7");
            mark.setTextColor(Color.WHITE);
            mark.setPadding(pad, 0, pad, 0);
            box.addView(mark, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        int width = widthDp > 0 ? Math.round(widthDp * density)
                : widthDp == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : widthDp;
        int height = heightDp > 0 ? Math.round(heightDp * density)
                : heightDp == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : heightDp;
        box.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return box;
    }

    /** What the SDK says about the delivered ad: the ad id it chose and this showing's hit id. */
    public static class Config {
        private final int adid;
        private final String hid;

        Config(int adid, String hid) {
            this.adid = adid;
            this.hid = hid;
        }

        public int getAdid() {
            return adid;
        }

        public String getHid() {
            return hid;
        }
    }
}
