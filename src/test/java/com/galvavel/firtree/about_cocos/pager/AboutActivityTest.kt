package com.galvavel.firtree.about_cocos.pager

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.view.ActionBarView
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    @Before
    fun setUp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
    }

    @Test
    fun probe() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AboutActivity.start(host)
        val c = Robolectric.buildActivity(AboutActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val a = c.get()
        println("ABOUT version=" + a.findViewById<TextView>(R.id.vVersion).text + " protocol=" + a.findViewById<TextView>(R.id.vProtocol).text + " company=" + a.findViewById<TextView>(R.id.vCompanyName).text)
        a.findViewById<View>(R.id.vEvaluate).performClick()
        println("ABOUT evaluate " + shadowOf(a).nextStartedActivity + " " + shadowOf(a).nextStartedActivity?.extras)
        a.findViewById<View>(R.id.vUserPrivacy).performClick()
        println("ABOUT privacy " + shadowOf(a).nextStartedActivity)
        a.findViewById<ActionBarView>(R.id.vActionBarView).findView<View>(R.id.vClose)!!.performClick()
        println("ABOUT after up finishing " + a.isFinishing)
        c.destroy()
    }
}
