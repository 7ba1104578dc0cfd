// Stand-in for the ad aggregation SDK's (com.coohua.adsdkgroup, not available) video ad events.
// The playback and download steps a caller may leave out have empty defaults.
package listener;

import android.view.View;

public interface RewardEventListener {
    void onAdShow();

    default void onVideoStart() {
    }

    default void onVideoPause() {
    }

    default void onVideoProgress(long progress, long total) {
    }

    void onVideoComplete();

    void onReward();

    void onAdClick(View view);

    void onAdClose();

    default void onDownloadStarted() {
    }

    default void onDownloadPaused() {
    }

    default void onDownloadProgress(long progress, long total) {
    }

    void onDownloadFinished();

    void onInstalled();
}
