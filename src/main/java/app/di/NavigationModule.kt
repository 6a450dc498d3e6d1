package app.di

import navigation.AppNavigator
import navigation.AppRouter
import ui.BaseActivity
import app.navigation.d_2
import app.navigation.j_2

object NavigationModule {
    fun provideCicerone(): d_2<AppRouter> = d_2.b.a(AppRouter())

    /**
     * Holder and router are both read from the instance passed in, so both must be given the same
     * one.
     */
    fun provideNavigatorHolder(cicerone: d_2<AppRouter>): j_2 =
        cicerone.a()

    fun provideRouter(cicerone: d_2<AppRouter>): AppRouter = cicerone.b()

    fun provideNavigator(activity: BaseActivity<*>, fragmentContainerId: Int): AppNavigator =
        AppNavigator(activity, fragmentContainerId)
}
