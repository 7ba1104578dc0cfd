package com.galvavel.firtree.about_cocos.pager

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.galvavel.firtree.R
import com.galvavel.firtree.application.App
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EasterAggActivityTest {
    @Before
    fun setUp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
    }

    @Test
    fun probe() {
        val c = Robolectric.buildActivity(EasterAggActivity::class.java).setup()
        val a = c.get()
        for (id in intArrayOf(R.id.vPhone, R.id.vMarket, R.id.vLbs, R.id.vWechatId, R.id.vAccessKey, R.id.vInfo)) {
            println("EGG text " + a.resources.getResourceEntryName(id) + "=" + a.findViewById<TextView>(id).text)
        }
        println("EGG selected prod=" + a.findViewById<View>(R.id.vProduction).isSelected + " staging=" + a.findViewById<View>(R.id.vStaging).isSelected)
        App.user().setAccessKey("ak-1")
        a.findViewById<View>(R.id.vAccessKey).performClick()
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        println("EGG clip " + cm.primaryClip?.getItemAt(0)?.text)
        a.findViewById<Switch>(R.id.vDebug).isChecked = true
        println("EGG debug " + debug.DebugFlags.enabled)
        a.findViewById<Switch>(R.id.vShowLog).isChecked = true
        println("EGG log " + com.android.base.helper.Logger.showLog)
        a.findViewById<View>(R.id.vPopTest).performClick()
        println("EGG poptest " + shadowOf(a).nextStartedActivity)
        a.findViewById<View>(R.id.vTest).performClick()
        println("EGG after env switch: started " + shadowOf(a).nextStartedActivity + " finishing " + a.isFinishing + " ak " + App.user().accessKey)
        c.destroy()
    }
}
