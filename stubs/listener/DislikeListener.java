// Stand-in for the ad aggregation SDK's (com.coohua.adsdkgroup, not available) "not interested"
// listener: the user's choice on an ad.
package listener;

public interface DislikeListener {
    void onSelected(int position, String desc);

    void onCancel();
}
