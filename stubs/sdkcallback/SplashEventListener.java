// Stand-in for the ad aggregation SDK's (com.coohua.adsdkgroup, not available) splash ad events.
package sdkcallback;

public interface SplashEventListener {
    void onAdShow();

    void onAdClicked();

    void onAdSkip();

    void onAdTimeOver();

    void onError(String msg);
}
