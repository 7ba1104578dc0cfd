package com.galvavel.firtree.about_cocos.pop

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import com.galvavel.firtree.R
import com.galvavel.firtree.views.dialogfragment.Popup
import com.galvavel.firtree.views.dialogfragment.model.PopConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NDialogTest {
    private fun dump(v: View, indent: String = "") {
        println(indent + v.javaClass.simpleName + " id=" + (if (v.id > 0) try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" + v.id } else "-") + " vis=" + v.visibility + (if (v is TextView) " text='" + v.text + "'" else ""))
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$indent  ")
    }
    private fun step(name: String, block: () -> Unit) {
        println("===== $name")
        try { block(); shadowOf(Looper.getMainLooper()).idle() } catch (e: Throwable) { println("THROWN: $e"); e.stackTrace.take(12).forEach { println("   at $it") } }
    }
    private fun fragments(a: Activity) = a.fragmentManager.let { fm -> (fm as Any).javaClass.getDeclaredMethod("getFragments").let { null } }

    @Test
    fun explore() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        var p: Popup? = null
        step("firstOpen") {
            NDialog.showFirstOpenHint(a, object : NDialog.Callback { override fun onConfirm() { println("confirm") }; override fun onCancel() { println("cancel") } }) { println("LAST") }
        }
        step("firstOpen dump") { }
        step("readProtocol") { NDialog.showReadProtocol(a, { println("ok") }, { println("cancelled"); 0 }, { println("user") }, { println("privacy") }) }
        step("relogin") { NDialog.showReLogin(a) { println("relogin cb") } }
        step("invite") { p = NDialog.showInsertInviteCode(a) { println("invite done") } }
        step("invite dump") { dump(p!!.view!!) ; val et = p!!.view!!.findViewById<EditText>(R.id.id_code); et.setText("ABC123"); p!!.view!!.findViewById<View>(R.id.id_tvSubmit).performClick() }
        step("invite after") { ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); println("toast=" + ShadowToast.getTextOfLatestToast()) }
        step("logout") { NDialog.showLogout(a) }
        step("closeAccount") { NDialog.showCloseAccount(a) { println("close cb") } }
        step("closeAccountOk") { NDialog.showCloseAccountOkEntry(a) { println("closeok cb") } }
        step("updateNormal") { NDialog.showUpdateNormal(a, "desc", "1.1.3", { h -> println("update " + h) }, { println("close") }) }
        step("idcard") { IdCardBindDialog.createInstance().show(a.fragmentManager, "x") }
        step("spannable") { SpannableDialog.newInstance().show(a.fragmentManager, "y") }
        step("level") { Popup.newInstance(R.layout.pop_level).setRenderType(0).setViewCallback(UserLevelViewBinder(3, 1, -1, 5000, 7)).showSafely(a) }
        step("below") { Popup.newInstance(R.layout.layout_pop_below).setRenderType(0).setViewCallback(BelowOfViewInvoker(R.layout.dp_dialog_base_txt, intArrayOf(0, 100), 40) { _, v, _ -> println("below bound " + v) }).showSafely(a) }
        step("drawAll") { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
    }
}
