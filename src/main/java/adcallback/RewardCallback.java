package adcallback;

/**
 * 视频广告播完并拿到奖励时的回调（激励视频、全屏视频）
 * <p>
 * Java so that callers may hand over a user id or hit id that can be null.
 */
public interface RewardCallback {
    /**
     * userId and hid may be null, while ecpm and adId are plain ints.
     */
    void videoComplete(int ecpm, int adId, String userId, String hid);
}
