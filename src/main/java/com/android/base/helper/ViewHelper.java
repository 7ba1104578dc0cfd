package com.android.base.helper;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.android.base.application.BaseApp;

/** View look-ups, visibility and px/dp conversions. */
public final class ViewHelper {

    private ViewHelper() {
    }

    /** The view with this id under {@code view}, or null (also when {@code view} is null). */
    public static <T extends View> T findView(View view, @IdRes int id) {
        return view == null ? null : view.findViewById(id);
    }

    public static void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void invisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /** dp to px. */
    public static int toPx(int dp) {
        return Math.round(dp * metrics().density);
    }

    public static int px2dp(int px) {
        return Math.round(px / metrics().density);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    /** Inflates the layout into the parent (attached) and returns the layout's root. */
    public static View inflate(@LayoutRes int layoutId, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        parent.addView(view);
        return view;
    }

    private static DisplayMetrics metrics() {
        return BaseApp.instance().getResources().getDisplayMetrics();
    }
}
