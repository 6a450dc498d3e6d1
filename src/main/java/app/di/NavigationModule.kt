/*
 * Sets up Cicerone navigation around an AppRouter, handing out its router and navigator holder,
 * plus an AppNavigator bound to an activity's fragment container.
 */
package app.di

import com.github.terrakok.cicerone.androidx.AppNavigator
import app.router.AppRouter
import base.BaseActivity
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder

object NavigationModule {
    /**
     * Each call creates a new Cicerone, so the holder and router are linked only when taken from
     * the same instance.
     */
    fun provideCicerone(): Cicerone<AppRouter> = Cicerone.create(AppRouter())

    fun provideNavigatorHolder(cicerone: Cicerone<AppRouter>): NavigatorHolder =
        cicerone.getNavigatorHolder()

    fun provideRouter(cicerone: Cicerone<AppRouter>): AppRouter = cicerone.router

    fun provideNavigator(activity: BaseActivity<*>, fragmentContainerId: Int): AppNavigator =
        AppNavigator(activity, fragmentContainerId)
}
