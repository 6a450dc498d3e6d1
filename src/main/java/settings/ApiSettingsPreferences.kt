package settings

import android.content.SharedPreferences
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.BackpressureStrategy

/**
 * The web app URL from the "apiUrl" preference, or the app's default URL when none is stored.
 * Each change of the preference is emitted again.
 */
class ApiSettingsPreferences(
    private val sharedPreferences: SharedPreferences,
    private val defaultUrl: String,
) : ApiSettingsRepository {

    private fun readUrl(): String = sharedPreferences.getString(KEY, null) ?: defaultUrl

    override fun getApiSettings(): Flowable<String> = Flowable.create({ emitter ->
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY) emitter.onNext(readUrl())
        }
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
        emitter.setCancellable { sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener) }
        emitter.onNext(readUrl())
    }, BackpressureStrategy.LATEST)

    companion object {
        const val KEY = "apiUrl"
    }
}
