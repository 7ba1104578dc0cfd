/*
 * Holds a downloadable product read from JSON and listens for its installation. Once the package
 * is installed, it parses taskId and requests home content for it. On success it logs the package
 * name and asks the attached UI listener to refresh.
 */
package com.galvavel.firtree.model

import codec.StringDecoder
import com.android.base.helper.Logger
import com.google.gson.annotations.SerializedName
import com.galvavel.firtree.remote.base.BaseObserver
import com.galvavel.firtree.remote.loader.HomeLoader
import com.galvavel.firtree.remote.model.ModelRegistry
import install.InstallListener
import install.UiChangeListener
import util.StringUtils

class VmDownInfo:BaseVm(),InstallListener {
    /**
     * The JSON key productBagName fills this field, which packageName() returns to the install
     * listener.
     */
    @SerializedName("productBagName")
    @JvmField
    var pkgName: String? = null
    @JvmField
    var taskId: String? = null
    @JvmField
    var productName: String? = null
    @JvmField
    var logoPic: String? = null
    @JvmField
    var download: String? = null
    
    /**
     * Transient, so it is not serialized; when it is null, a successful request only logs.
     */
    @Transient
    private var iUiChange: UiChangeListener? = null
    
    override fun packageName() = pkgName
    override fun onInstalled() {
        if (StringUtils.isNotEmpty(taskId)) {
            // A non-numeric taskId makes toInt throw; the catch prints the trace and no request is
            // sent.
            try {
                HomeLoader.getHomeContent(taskId!!.toInt())
                    .subscribe(object : BaseObserver<ModelRegistry>(null) {
                        override fun onSuccess(registry: ModelRegistry) {
                            Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), packageName())
                            if (null != iUiChange) iUiChange!!.notifyChange()
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
