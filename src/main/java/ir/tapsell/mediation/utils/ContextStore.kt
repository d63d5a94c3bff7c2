package ir.tapsell.mediation.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class ContextStore(val context: Context) {

    /**
     * The service is looked up once, on the first permitted networkType call.
     */
    private val connectivityManagerLazy = lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }

    fun networkType(): NetworkType2 {
        try {
            val permCheckRes = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
            // Without ACCESS_NETWORK_STATE, or on any exception, the result is Unknown rather than
            // NotConnected.
            if (permCheckRes == PackageManager.PERMISSION_GRANTED) {
                val cManager = connectivityManagerLazy.value ?: return NetworkType2.NotConnected
                // Having no active network, or no capabilities for it, counts as NotConnected.
                val activeNetwork =
                    cManager.getNetworkCapabilities(cManager.activeNetwork) ?: return NetworkType2.NotConnected
                // Check order sets priority. A network with both Wi-Fi and VPN transports reports
                // Wifi.
                return when {
                    activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType2.Wifi
                    activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType2.Mobile
                    activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> NetworkType2.VPN
                    activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType2.Ethernet
                    else -> NetworkType2.Unknown
                }
            }
        } catch (e: Exception) {
        }
        return NetworkType2.Unknown
    }
}
