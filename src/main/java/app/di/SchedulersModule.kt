package app.di

import io.reactivex.rxjava3.core.Scheduler as j_2

object SchedulersModule {
    /**
     * Each provider only forwards one factory call.
     */
    fun provideIoScheduler(): j_2 = io.reactivex.rxjava3.schedulers.Schedulers.io()

    fun provideMainScheduler(): j_2 = io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()
}
