/*
 * Drives runtime permission requests for the splash screen and the fallback to the app's system
 * settings page. requestPermissions checks a fixed set of three permissions and either lets the
 * splash activity continue or asks the system for the missing ones under request code 3000. The
 * activity must forward its onRequestPermissionsResult and onActivityResult calls here so the flow
 * can resume. Codes 3001 to 3004 serve single requests launched through requestPermission, whose
 * callbacks are parked in a request-code map and removed once a result arrives. A shared
 * ResultCallback and a retry counter carry state between rounds of the splash flow.
 */
package app.core

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.SparseArray
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.capture.CrashReporter
import com.android.base.helper.ToastUtil
import com.galvavel.firtree.about_cocos.base.BaseAdaptActivity
import com.galvavel.firtree.about_cocos.pager.SplashActivity
import codec.StringDecoder
import permission.PermissionCallback
import callback.ResultCallback
import util.StringUtils
import java.util.ArrayList

object PermissionHelper {

    /**
     * Request code for the splash batch request. It is also used when the settings page is opened
     * from that flow, so both the dialog result and the settings result route back to the splash
     * branch.
     */
    private const val SINGLE_REQUEST_CODE = 3000
    private var callback: ResultCallback<String>? = null
    /**
     * Counts results that arrived with no grant entries during the splash flow; once it passes
     * three, the flow stops asking and sends the user to settings.
     */
    private var retryCount = 0

    // Callbacks waiting for a result, keyed by request code
    private val callbacks = SparseArray<PermissionCallback>()

    /**
     * Returns true only if every non-empty name is granted. Empty entries are skipped, so a call
     * with no usable names returns true, while a null activity returns false.
     */
    fun hasPermissions(activity: BaseAdaptActivity?, vararg permissions: String?): Boolean {
        if (activity == null) {
            return false
        }
        for (permission in permissions) {
            if (StringUtils.isNotEmpty(permission)) {
                if (ContextCompat.checkSelfPermission(
                        activity,
                        permission!!
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Below Android 6.0 permissions are granted at install, so the activity continues at once.
     * Otherwise only the missing ones are requested; when none are missing and explain is true,
     * the shared callback gets an outcome before it is cleared.
     */
    fun requestPermissions(activity: SplashActivity, explain: Boolean = false) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
            )
            // Only permissions not yet granted go into the system dialog.
            val lacks = ArrayList<String>()
            for (per in permissions) {
                if (!hasPermissions(activity, per)) {
                    lacks.add(per)
                }
            }
            if (lacks.isEmpty()) {
                if (explain) {
                    callback?.back(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                }
                callback = null
                activity.afterPermissionGranted()
            } else {
                ActivityCompat.requestPermissions(activity, lacks.toTypedArray(), SINGLE_REQUEST_CODE)
            }
        } else {
            activity.afterPermissionGranted()
            callback = null
        }
    }

    /**
     * Called when a screen launched for a result returns. For codes 3001 to 3004 the permission is
     * checked again, since the user may have granted it on the settings page; for 3000 the whole
     * splash check runs again with explain on. Other codes are ignored.
     */
    fun onActivityResult(
        activity: SplashActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        return when (requestCode) {
            3002 -> {
                handleDenied(
                    activity, requestCode,
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                )
            }
            3003 -> {
                handleDenied(
                    activity, requestCode,
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                )
            }
            3004 -> {
                handleDenied(
                    activity, requestCode,
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                )
            }
            3001 -> {
                handleDenied(
                    activity, requestCode,
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                )
            }
            SINGLE_REQUEST_CODE -> {
                requestPermissions(activity, true)
            }
            else -> {

            }
        }
    }

    /**
     * For codes 3001 to 3004 the rationale flag is read for that code's permission, and
     * handleResult decides between onGranted and onDenied.
     */
    fun onRequestPermissionsResult(
        activity: SplashActivity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            3002 -> {
                val rational = ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                )
                handleResult(requestCode, grantResults, rational)
            }
            3003 -> {
                val rational = ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                )
                handleResult(requestCode, grantResults, rational)
            }

            3004 -> {
                val rational = ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                )
                handleResult(requestCode, grantResults, rational)
            }

            3001 -> {
                val rational = ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                )
                handleResult(requestCode, grantResults, rational)
            }
            SINGLE_REQUEST_CODE -> {
                // An empty array is treated as no answer and counts toward the retry limit instead
                // of as a denial.
                if (grantResults.isNotEmpty()) {
                    var hasPermissionDenied = false
                    // Only the first denied permission is acted on, because of the break. If the
                    // system would still show a rationale the batch is asked again; otherwise the
                    // user is sent to settings with a toast, typically because the dialog will no
                    // longer appear.
                    for (i in grantResults.indices) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            hasPermissionDenied = true
                            val permission = permissions[i]
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    activity,
                                    permission
                                )
                            ) {
                                requestPermissions(activity)
                            } else {
                                requestPermission(
                                    activity,
                                    SINGLE_REQUEST_CODE
                                )
                                ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                                callback?.back(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                            }
                            break
                        }
                    }
                    // With all granted, the callback gets its outcome, is released, and the splash
                    // continues. With a denial the callback is told but kept for the next round.
                    if (!hasPermissionDenied) {
                        callback?.back(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                        callback = null
                        activity.afterPermissionGranted()
                    } else {
                        callback?.back(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                    }
                } else {
                    // E.g. the fourth empty result makes retryCount 4, which exceeds 3, so
                    // settings opens, a toast is shown and an exception is reported; the first
                    // three simply re-request.
                    retryCount++
                    if (retryCount > 3) {
                        requestPermission(
                            activity,
                            SINGLE_REQUEST_CODE
                        )
                        ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                        CrashReporter.reportException(
                            java.lang.Exception(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                        )
                    } else {
                        requestPermissions(activity)
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Removes the entry as it reads it, so each registered callback fires at most once. Returns
     * null when nothing was registered for the code.
     */
    private fun takeCallback(requestCode: Int): PermissionCallback? {
        val pending = callbacks.get(requestCode)
        callbacks.delete(requestCode)
        return pending
    }

    /**
     * Only grantResults[0] is examined, as these codes carry one permission, and an empty array
     * counts as denial. The second onDenied argument is false here, while handleDenied passes true
     * for results after the settings page.
     */
    private fun handleResult(
        requestCode: Int,
        grantResults: IntArray,
        shouldShowRationale: Boolean
    ) {
        val item = takeCallback(requestCode)
        if (grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                item?.onGranted()
            } else {
                item?.onDenied(shouldShowRationale, false)
            }
        } else {
            item?.onDenied(shouldShowRationale, false)
        }
    }

    /**
     * Rechecks the permission after the user returns from settings. Without a registered callback
     * for the code nothing happens, not even the check.
     */
    private fun handleDenied(activity: BaseAdaptActivity, requestCode: Int, permission: String) {
        val item = takeCallback(requestCode)
        if (item != null) {
            if (hasPermissions(activity, permission)) {
                item.onGranted()
            } else {
                val rational = ActivityCompat.shouldShowRequestPermissionRationale(
                    activity, permission
                )
                item.onDenied(rational, true)
            }
        }
    }


    /**
     * Opens this package's entry on a system screen built from a decoded action and URI scheme,
     * and waits for the result under requestCode. A null callback leaves any earlier registration
     * for that code in place.
     */
    fun requestPermission(
        activity: BaseAdaptActivity?,
        requestCode: Int,
        permissionCallback: PermissionCallback? = null
    ) {
        if (activity == null) return

        if (permissionCallback != null) {
            callbacks.put(requestCode, permissionCallback)
        }

        val intent = Intent(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        intent.data = Uri.fromParts(StringDecoder.decode(byteArrayOf(), byteArrayOf()), activity.packageName, null)
        activity.startActivityForResult(intent, requestCode)
    }

    @JvmStatic
    fun clearCallbacks() {
        callbacks.clear()
    }

}
