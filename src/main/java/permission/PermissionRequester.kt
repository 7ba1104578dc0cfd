/*
 * An already granted permission yields true at once. Otherwise each subscription registers a
 * one-off launcher, shows the system dialog, emits the result and completes.
 */
package permission

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicInteger

/**
 * 运行时权限申请，结果以 Observable 给出（已授予时直接为 true）
 */
class PermissionRequester(private val activity: ComponentActivity) {

    fun request(permission: String): Observable<Boolean> {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return Observable.just(true)
        }
        return Observable.create { emitter ->
            var launcher: ActivityResultLauncher<String>? = null
            // register without a LifecycleOwner may be called at any time but must be unregistered
            // by hand; the shared counter gives unique keys such as permission_request_1 and
            // permission_request_2 across instances.
            launcher = activity.activityResultRegistry.register(
                KEY + nextKey.incrementAndGet(),
                ActivityResultContracts.RequestPermission()
            ) { granted ->
                launcher?.unregister()
                // The launcher is unregistered before emitting, so each registration delivers
                // exactly one result.
                emitter.onNext(granted)
                emitter.onComplete()
            }
            launcher.launch(permission)
        }
    }

    companion object {
        private const val KEY = "permission_request_"
        private val nextKey = AtomicInteger()
    }
}
