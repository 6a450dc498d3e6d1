/*
 * Opens the private SharedPreferences file named prefs for the given context.
 */
package app.di

import android.content.Context
import android.content.SharedPreferences

object PreferencesModule {
    fun providePreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
}
