package app.di

import ru.mimezo.vendor.domain.adapters.StatusCodeAdapter
import s4.u_2
import u4.b_2

object ApiModule {
    /**
     * Each call runs the whole chain again, so instances are not shared.
     */
    fun provideApiClient(): u_2 =
        u_2
            .a_2()
            .a(StatusCodeAdapter())
            .b(b_2())
            .c()
}
