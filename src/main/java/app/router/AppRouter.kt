package app.router

import com.github.terrakok.cicerone.Router

/**
 * The app's router: goBack leaves the current screen, and the app with the last one.
 */
class AppRouter : Router() {
    fun goBack() {
        exit()
    }
}
