package app.web

import io.reactivex.Flowable
import settings.ApiSettingsRepository

/**
 * Passes repository settings straight through, with no caching of its own.
 */
class ApiSettingsHolder(
    private val apiSettingsRepository: ApiSettingsRepository
) {
    fun getApiSettings(): Flowable<String> {
        return apiSettingsRepository.getApiSettings()
    }
}
