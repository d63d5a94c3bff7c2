/*
 * Wraps an Android Context to report the device's current connection type. networkType() checks
 * the network-state permission and reads the active network's capabilities through a
 * ConnectivityManager fetched once, on first use. It then maps the transport to a ConnectionType.
 */
package ir.tapsell.mediation.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class ContextStore(val context: Context) {

    private val connectivityManagerLazy = lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }

    fun networkType(): ConnectionType {
        try {
            val permCheckRes = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
            if (permCheckRes == PackageManager.PERMISSION_GRANTED) {
                // A missing ConnectivityManager or missing active-network capabilities both count
                // as NotConnected.
                val cManager = connectivityManagerLazy.value ?: return ConnectionType.NotConnected
                val activeNetwork =
                    cManager.getNetworkCapabilities(cManager.activeNetwork) ?: return ConnectionType.NotConnected
                // Transports are tested in this order, so a network that reports both Wi-Fi and
                // VPN is classed as Wifi.
                return when {
                    activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.Wifi
                    activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.Mobile
                    activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> ConnectionType.VPN
                    activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.Ethernet
                    else -> ConnectionType.Unknown
                }
            }
        } catch (e: Exception) {
        }
        // Reached when the permission is denied or an exception was swallowed, which gives Unknown
        // rather than NotConnected.
        return ConnectionType.Unknown
    }
}
