/*
 * Robolectric tests of the about page. The first test opens the page through AboutActivity.start
 * from a host activity and checks its texts, its link rows and both ways of closing it. The second
 * records lifecycle events from before onCreate through to destroy.
 */
package com.galvavel.firtree.about_cocos.pager

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.view.ActionBarView
import com.galvavel.firtree.support_tech.browser.BrowserActivity
import device.DeviceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 7: the about page, opened by AboutActivity.start. */
@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {

    /**
     * The process lifecycle initializer is set up before any activity, as it would be on app
     * start.
     */
    private fun open(): AboutActivity {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AboutActivity.start(host)
        // Building from the recorded intent gives the page whatever extras AboutActivity.start put
        // in.
        return Robolectric.buildActivity(AboutActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun showsVersionAndCompanyOpensLinksAndGoesBack() {
        val about = open()
        val version = about.packageManager.getPackageInfo(about.packageName, 0).versionName
        assertEquals(version, about.findViewById<TextView>(R.id.vVersion).text.toString())
        // An empty company argument gives the text expected while no company name is known.
        assertEquals(about.getString(R.string.about_company_name, ""), about.findViewById<TextView>(R.id.vCompanyName).text.toString())
        // no company from the remote config yet: the channel stands there
        assertEquals(DeviceInfo.getInstance().channelName, about.findViewById<TextView>(R.id.vProtocol).text.toString())

        // nextStartedActivity consumes the recorded intent, so each check sees only the start
        // caused by its own click.
        about.findViewById<View>(R.id.vEvaluate).performClick()
        assertEquals(BrowserActivity::class.java.name, shadowOf(about).nextStartedActivity.component!!.className)
        about.findViewById<View>(R.id.vUserPrivacy).performClick()
        assertEquals(BrowserActivity::class.java.name, shadowOf(about).nextStartedActivity.component!!.className)

        about.findViewById<View>(R.id.vBack).performClick()
        assertTrue(about.isFinishing)
        // A fresh page is needed because the first one is already finishing.
        val other = open()
        // findView returns a nullable view, so the !! fails the test if the close button is
        // missing.
        other.findViewById<ActionBarView>(R.id.vActionBarView).findView<View>(R.id.vClose)!!.performClick()
        assertTrue(other.isFinishing)
    }

    /** What the framework registers on the page's lifecycle before onCreate still sees the page end. */
    @Test
    fun earlyLifecycleObserversSeeThePageEnd() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        // Built without setup, so the observer below is added before onCreate runs.
        val controller = Robolectric.buildActivity(AboutActivity::class.java)
        val events = mutableListOf<Lifecycle.Event>()
        controller.get().lifecycle.addObserver(LifecycleEventObserver { _, event -> events += event })
        controller.setup().pause().stop().destroy()
        assertEquals(Lifecycle.Event.ON_DESTROY, events.last())
    }
}
