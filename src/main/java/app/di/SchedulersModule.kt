package app.di

import io.reactivex.rxjava3.core.Scheduler

object SchedulersModule {
    /**
     * Each provider only forwards one factory call.
     */
    fun provideIoScheduler(): Scheduler = io.reactivex.rxjava3.schedulers.Schedulers.io()

    fun provideMainScheduler(): Scheduler = io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()
}
