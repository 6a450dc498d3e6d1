package settings

import io.reactivex.rxjava3.core.Flowable

/**
 * The web app URL.
 */
interface ApiSettingsRepository {
    fun getApiSettings(): Flowable<String>
}
