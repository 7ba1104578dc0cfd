/*
 * Fills a popup's view with one master's nickname and avatar and wires its close and subscribe
 * buttons. An instance is itself a function of (Popup, View, CompositeDisposable), so popup code
 * can invoke it once the layout exists. The subscribe button passes the parent popup, this popup,
 * the code, the callback and the popup's disposables to NDialog.bindMaster.
 */
package com.galvavel.firtree.about_cocos.pop

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galvavel.firtree.remote.model.VmMasterInfo
import com.galvavel.firtree.views.dialogfragment.Popup
import codec.StringDecoder
import io.reactivex.disposables.CompositeDisposable
import callback.ActionCallback

internal class MasterInfoViewBinder(private val vmMasterInfo: VmMasterInfo, private val activity: Activity, private val parentPopup: Popup, private val code:String, private val call: ActionCallback) :
    (Popup, View, CompositeDisposable)->Unit{
    override fun invoke(self: Popup, view: View, disposableAction: CompositeDisposable) {
        val tv_nick_name= view.findViewById<TextView>(com.galvavel.firtree.R.id.tv_nick_name)
        val tv_master_desc= view.findViewById<TextView>(com.galvavel.firtree.R.id.textView)
        val tv_master_info= view.findViewById<TextView>(com.galvavel.firtree.R.id.tv_master_info)
        val iv_photo_url= view.findViewById<ImageView>(com.galvavel.firtree.R.id.iv_master_avatar)
        val tv_subscribe= view.findViewById<TextView>(com.galvavel.firtree.R.id.tv_subscribe)
        val iv_close= view.findViewById<TextView>(com.galvavel.firtree.R.id.dialog_close)
        tv_master_desc.text = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        // The close view only hands this popup to Popup.factory.dismissIfAdded; the parent popup
        // is left alone.
        iv_close.setOnClickListener { Popup.factory.dismissIfAdded(self) }
        tv_subscribe.setOnClickListener {
            NDialog.bindMaster(parentPopup,self,code,call,disposableAction)
        }
        tv_nick_name.text = vmMasterInfo.nickName
        // The info line is hidden on every bind, so tv_master_info is never filled from
        // vmMasterInfo.
        tv_master_info.visibility = View.GONE
        // Glide is bound to the activity, not the popup, so the image request follows the
        // activity's lifecycle.
        Glide.with(activity).load(vmMasterInfo.photoUrl).into(iv_photo_url)
    }
}
