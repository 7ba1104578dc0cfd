// Stand-in for the ad aggregation SDK's (com.coohua.adsdkgroup, not available) load callback:
// the loaded ad, or why none came.
package listener;

public interface AdLoadCallback<T> {
    void onAdLoad(T ad);

    void onAdFail(String error);
}
