package app.router

import com.github.terrakok.cicerone.Router

/**
 * The app's router: the app has one screen, so goBack leaves the app.
 */
class AppRouter : Router() {
    fun goBack() {
        // finishChain clears the screen chain and exits, which closes the app here.
        finishChain()
    }
}
