/*
 * Exposes API settings as a Flowable of strings by handing back ApiSettingsRepository's stream
 * directly, without transforming it.
 */
package app.web

import io.reactivex.rxjava3.core.Flowable
import settings.ApiSettingsRepository

class ApiSettingsHolder(
    private val apiSettingsRepository: ApiSettingsRepository
) {
    fun getApiSettings(): Flowable<String> {
        return apiSettingsRepository.getApiSettings()
    }
}
