package app.di

import k6.j_2

object SchedulersModule {
    /**
     * Each provider only forwards one factory call.
     */
    fun provideIoScheduler(): j_2 = c7.a_2.b()

    fun provideMainScheduler(): j_2 = j6.b_2.e()
}
