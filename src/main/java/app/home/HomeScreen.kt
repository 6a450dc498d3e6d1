package app.home

import com.github.terrakok.cicerone.androidx.FragmentScreen
import webview.WebViewFragment

/**
 * The app's one screen: the web app.
 */
object HomeScreen {
    /**
     * Each navigation here builds a new WebViewFragment through this lambda.
     */
    fun create() = FragmentScreen { WebViewFragment.create() }
}
