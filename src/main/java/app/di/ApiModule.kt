/*
 * Builds Moshi with StatusCodeAdapter added before the reflective Kotlin factory, so Moshi tries
 * it first.
 */
package app.di

import ru.mimezo.vendor.domain.adapters.StatusCodeAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object ApiModule {
    fun provideApiClient(): Moshi =
        Moshi
            .Builder()
            .add(StatusCodeAdapter())
            .add(KotlinJsonAdapterFactory())
            .build()
}
