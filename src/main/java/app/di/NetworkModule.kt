/*
 * Fetches the system ConnectivityManager from the application context; the non-null cast throws if
 * ContextCompat returns null.
 */
package app.di

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat

abstract class NetworkModule {
    companion object {
        fun provideConnectivityManager(
            applicationContext: Context,
        ): ConnectivityManager {
            return ContextCompat.getSystemService(applicationContext, ConnectivityManager::class.java) as ConnectivityManager
        }
    }
}
