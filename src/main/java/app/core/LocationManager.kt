/*
 * Takes a one-off location fix. startLocation writes any cached last-known position, then asks
 * each enabled provider for updates and drops each listener after its first fix. Pending listeners
 * sit in a shared list guarded by the object's lock, and clearListeners cancels whatever has not
 * yet reported.
 */
package app.core

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.os.Looper
import androidx.core.content.ContextCompat
import com.android.base.application.BaseApp
import com.galvavel.firtree.application.App

/**
 * 一次性定位，结果写入 AppConfigRemb 的经纬度
 */
object LocationManager {

    private val listeners: MutableList<LocationListener> = ArrayList()

    private fun systemManager(): android.location.LocationManager =
        BaseApp.instance().getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager

    private fun hasPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    @Synchronized
    fun startLocation() {
        val context = BaseApp.instance()
        // Without fine or coarse location permission, nothing is requested.
        if (!hasPermission(context)) return
        val manager = systemManager()
        for (provider in manager.getProviders(true)) {
            // With several providers, the last fix written wins, so a later coarse result can
            // replace an earlier fine one.
            manager.getLastKnownLocation(provider)?.let { saveLocation(it) }
            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    saveLocation(location)
                    manager.removeUpdates(this)
                    // Removal takes the object's lock because callbacks arrive later on the main
                    // looper, outside startLocation's lock.
                    synchronized(this@LocationManager) { listeners.remove(this) }
                }
            }
            listeners.add(listener)
            // Zero time and distance ask for the earliest update, delivered on the main looper.
            manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
        }
    }

    @JvmStatic
    @Synchronized
    fun clearListeners() {
        if (listeners.isEmpty()) return
        val manager = systemManager()
        for (listener in listeners) {
            manager.removeUpdates(listener)
        }
        listeners.clear()
    }

    private fun saveLocation(location: Location) {
        App.configRemb().setLat(location.latitude).setLon(location.longitude).getRememberable()
    }
}
