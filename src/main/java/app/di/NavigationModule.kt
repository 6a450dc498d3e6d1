package app.di

import com.github.terrakok.cicerone.androidx.AppNavigator
import app.router.AppRouter
import base.BaseActivity
import com.github.terrakok.cicerone.Cicerone as d_2
import com.github.terrakok.cicerone.NavigatorHolder as j_2

object NavigationModule {
    fun provideCicerone(): d_2<AppRouter> = d_2.create(AppRouter())

    /**
     * Holder and router are both read from the instance passed in, so both must be given the same
     * one.
     */
    fun provideNavigatorHolder(cicerone: d_2<AppRouter>): j_2 =
        cicerone.getNavigatorHolder()

    fun provideRouter(cicerone: d_2<AppRouter>): AppRouter = cicerone.router

    fun provideNavigator(activity: BaseActivity<*>, fragmentContainerId: Int): AppNavigator =
        AppNavigator(activity, fragmentContainerId)
}
