package ads.controller

import adcallback.RewardCallback
import adloader.RewardVideoAd
import ads.AdRegistry
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import app.remote.AppIds
import com.coohua.adsdkgroup.model.splash.CAdSplashData
import com.coohua.adsdkgroup.model.video.CAdVideoData
import com.galvavel.firtree.R
import com.galvavel.firtree.application.App
import com.galvavel.firtree.controller.ad.SplashHotActivity
import com.galvavel.firtree.remote.model.VmConf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.MILLISECONDS

/** Job 21: the ad controllers with the ad SDK stand-in (the bridge's ad methods are in JSFunctionTest). */
@RunWith(RobolectricTestRunner::class)
class AdControllersTest {

    @After
    fun tearDown() {
        // Turn restricted mode off and log out, so later tests start from the default state.
        App.configRemb().setSwitch(false)
        App.logout()
    }

    /**
     * Runs the tasks due on the main looper now, without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun startHotSplash(): SplashHotActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        SplashHotActivity.start(caller)
        val intent = shadowOf(caller).nextStartedActivity
        return Robolectric.buildActivity(SplashHotActivity::class.java, intent).setup().get()
    }

    /**
     * From the hot-start splash screen: SplashAdController loads the splash ad, puts it in the screen's
     * container (its load callback stops the screen's own countdown) and ends the screen when the ad's
     * time is over. In restricted mode (ConfigFlags) it ends the screen at once and loads nothing.
     */
    @Test
    fun splashControllerShowsTheAdAndEndsTheScreen() {
        val splash = startHotSplash()
        idle()
        assertEquals(1, splash.findViewById<ViewGroup>(R.id.splash_container).childCount)
        // Passing the screen's own timeout must not end it, because the ad's load callback stopped
        // that countdown.
        ShadowLooper.idleMainLooper(VmConf.loadConf().splashAdTimeOut, MILLISECONDS)
        assertFalse(splash.isFinishing)
        // The controller ends the screen only after the ad's show time has passed.
        ShadowLooper.idleMainLooper(CAdSplashData.SHOW_MILLIS, MILLISECONDS)
        assertTrue(splash.isFinishing)

        // In restricted mode the screen ends at once and the container stays empty.
        App.configRemb().setSwitch(true)
        val restricted = startHotSplash()
        assertTrue(restricted.isFinishing)
        idle()
        assertEquals(0, restricted.findViewById<ViewGroup>(R.id.splash_container).childCount)
    }

    /**
     * RewardVideoController through the bridge's facade: a video closed before its end gives no reward
     * (onNoReward); a watched one rewards with the SDK's ad data; another within VmConf.scanVideoLimit
     * of a reward is refused (onAbort) without loading.
     */
    @Test
    fun rewardVideoRewardsOnlyAWatchedVideoAndKeepsItsPause() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        App.user().setAccessKey("key_1")
        // Clear the last reward time so the pause does not refuse the first video.
        RewardVideoController.setLastShowTime(0)
        val events = mutableListOf<String>()
        val reward = RewardCallback { _, adId, userId, hid -> events += "reward $adId $userId ${hid.isNotEmpty()}" }
        fun play() = RewardVideoAd.load(activity, "p", 0, reward, AppIds.REWARD_VIDEO_POS_ID)
            .onNoReward { events += "no reward" }
            .onError { events += "error $it" }
            .onAbort { events += "refused" }
            .show("")

        play()
        idle()
        // Closing the video dialog before it ends gives onNoReward only.
        ShadowDialog.getLatestDialog().dismiss()
        idle()
        assertEquals(listOf("no reward"), events)

        play()
        idle()
        val video = ShadowDialog.getLatestDialog()
        // Playing the full length makes the video count as watched.
        ShadowLooper.idleMainLooper(CAdVideoData.PLAY_MILLIS, MILLISECONDS)
        assertEquals("reward ${AppIds.REWARD_VIDEO_POS_ID} ${App.userId()} true", events.last())

        // This play falls within the pause after a reward, so it is refused and no new dialog
        // opens.
        play()
        idle()
        assertEquals("refused", events.last())
        assertTrue(ShadowDialog.getLatestDialog() === video)
    }

    /** ImageAdLoader puts the loaded ad in its parent also when the ad offers no dislike option. */
    @Test
    fun imageAdIsRenderedWithoutTheDislikeOption() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(activity)
        ImageAdLoader.create(activity, "p", 0, parent, AdRegistry.defaultSlotId(), 300, 100).loadImageAd(false)
        idle()
        assertEquals(1, parent.childCount)
    }
}
