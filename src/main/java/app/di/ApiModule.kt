package app.di

import ru.mimezo.vendor.domain.adapters.StatusCodeAdapter
import com.squareup.moshi.Moshi as u_2
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as b_2

object ApiModule {
    /**
     * Each call runs the whole chain again, so instances are not shared.
     */
    fun provideApiClient(): u_2 =
        u_2
            .Builder()
            .add(StatusCodeAdapter())
            .add(b_2())
            .build()
}
