// Stand-in for the ad aggregation SDK's (com.coohua.adsdkgroup, not available) video ad.
// The "video" is the placeholder view in a full-screen plain dialog; events come in their natural
// order: show, video start, (after the play time) video complete, reward, close. Closing the
// dialog early (its close mark or back) gives close without complete/reward.
package com.coohua.adsdkgroup.model.video;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.coohua.adsdkgroup.model.CAdData;

import listener.RewardEventListener;

public class CAdVideoData<T> extends CAdData<T> {
    /** How long the placeholder "plays". */
    public static final long PLAY_MILLIS = 3000;

    private RewardEventListener rewardAdListener;

    public CAdVideoData(int adid, T adEntity) {
        super(TYPE_VIDEO, adid, adEntity);
    }

    /** Price of this showing; a placeholder earns nothing. */
    public int getECPM() {
        return 0;
    }

    public void setRewardAdListener(RewardEventListener rewardAdListener) {
        this.rewardAdListener = rewardAdListener;
    }

    public void showAd(Activity activity) {
        if (activity == null || activity.isFinishing() || !(getAdEntity() instanceof View)) return;
        final Dialog dialog = openScreen(activity, true);
        handler.post(() -> {
            if (rewardAdListener != null) {
                rewardAdListener.onAdShow();
                rewardAdListener.onVideoStart();
            }
        });
        final Runnable end = () -> {
            if (rewardAdListener != null) {
                rewardAdListener.onVideoComplete();
                rewardAdListener.onReward();
            }
            dialog.dismiss();
        };
        handler.postDelayed(end, PLAY_MILLIS);
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacks(end);
            if (rewardAdListener != null) rewardAdListener.onAdClose();
        });
    }

    @Override
    public void destroy() {
        rewardAdListener = null;
        super.destroy();
    }
}
