/*
 * Tracks whether the device has a usable connection and publishes it as a boolean stream, logging
 * availability and loss events to analytics. start() seeds the state from the active network, then
 * registers the system callback. onAvailable and onLost update bookkeeping keyed by each network's
 * string form and push true or false into one shared BehaviorSubject, which observeConnected()
 * exposes.
 */
package app.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import app.analytics.MetricsSetup
import app.analytics.event.NetworkAvailableEvent
import app.analytics.event.NetworkLostEvent
import io.reactivex.rxjava3.core.Flowable
import ru.mimezo.vendor.analytics.toWireName
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.subjects.BehaviorSubject

class NetworkStateMonitor(
    private val connectivityManager: ConnectivityManager,
    private val analyticsLogger: MetricsSetup
) : NetworkObserver {

    private val networkTypes =  mutableMapOf<String, NetworkType>()

    /**
     * Holds the latest value, so a subscriber arriving after start() receives the current state at
     * once.
     */
    private val connectionState = BehaviorSubject.create<Boolean>()

    /**
     * Created during construction but registered only in start(), after every field below is
     * initialised.
     */
    private val networkCallback = createNetworkCallback()
    private val networkRequest = createNetworkRequest()

    /**
     * Networks currently up; loss is signalled only when the last one goes, e.g. with Wi‑Fi and
     * cellular both up, losing Wi‑Fi emits nothing.
     */
    private val activeNetworks = mutableSetOf<String>()

    /**
     * Checked in this order, so a network with both Wi‑Fi and cellular transports counts as WI_FI;
     * any other transport gives UNDEFINED, which means disconnected.
     */
    private fun NetworkCapabilities.toNetworkType(): NetworkType = when {
        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WI_FI
        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
        else -> NetworkType.UNDEFINED
    }

    private fun createNetworkCallback() = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)

            // With no capabilities the network is recorded as UNDEFINED, so this arrival emits
            // false.
            val connectedNetworkType = networkCapabilities?.toNetworkType() ?: NetworkType.UNDEFINED
            networkTypes[network.toString()] = connectedNetworkType
            activeNetworks.add(network.toString())
            updateConnectedState(connectedNetworkType)
            analyticsLogger.reportEvent(NetworkAvailableEvent(connectedNetworkType.toWireName()))
        }

        override fun onLost(network: Network) {
            activeNetworks.remove(network.toString())
            if (activeNetworks.isEmpty()) {
                updateConnectedState(NetworkType.UNDEFINED)
            }

            // A network never seen by onAvailable is reported as UNDEFINED.
            networkTypes[network.toString()]?.let {
                analyticsLogger.reportEvent(NetworkLostEvent(it.toWireName()))
            } ?: analyticsLogger.reportEvent(NetworkLostEvent(NetworkType.UNDEFINED.toWireName()))
        }
    }

    /**
     * Matches networks offering internet over Wi‑Fi or cellular; either transport is enough.
     */
    private fun createNetworkRequest(): NetworkRequest =
        NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

    private fun isNetworkConnected(): Boolean {
        // From Android Q the active network's transport decides; older releases use the legacy
        // NetworkInfo connected flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.run {
                if (toNetworkType() != NetworkType.UNDEFINED) return true
            }
        } else {
            connectivityManager.activeNetworkInfo?.run {
                if (isConnected) return true
            }
        }

        return false
    }

    private fun updateConnectedState(networkType: NetworkType) {
        val isConnected = networkType != NetworkType.UNDEFINED
        connectionState.onNext(isConnected)
    }

    override fun start() {
        // The current state is emitted up front; later changes arrive through the callback once
        // it is registered.
        if (!isNetworkConnected()) {
            updateConnectedState(NetworkType.UNDEFINED)
            // Only a disconnected start sends an analytics event.
            analyticsLogger.reportEvent(NetworkLostEvent(NetworkType.UNDEFINED.toWireName()))
        } else {
            connectionState.onNext(true)
        }
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    /**
     * LATEST keeps just the newest state when a subscriber falls behind.
     */
    override fun observeConnected(): Flowable<Boolean> = connectionState.toFlowable(BackpressureStrategy.LATEST)
}
