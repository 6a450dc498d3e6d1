/*
 * Steers WebView navigation and reports page state through four callbacks. Link clicks go through
 * handleUrl: mailto and tel links become send and dial intents, and Play Store links with an id
 * become market intents. Http links tagged __target=_blank open outside the app, and anything else
 * loads in place. A pageErrored flag is cleared when a page starts and after it finishes, and set
 * by main-frame failures; onPageFinished reads it to report success. History updates feed
 * lastPath, so onScreenChanged fires once per new https path.
 */
package app.webview

import android.content.Intent
import android.content.Intent.ACTION_DIAL
import android.content.Intent.ACTION_SENDTO
import android.content.Intent.ACTION_VIEW
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

class AppWebViewClient(
    private val androidIntentHandler: (Intent, (() -> Unit)?) -> Unit,
    private val onPageFinished: (success: Boolean, url: String?) ->  Unit,
    private val onRenderProcessGone: (detail: RenderProcessGoneDetail) -> Unit,
    private val onScreenChanged: (path: String) -> Unit
) : WebViewClient() {

    private var pageErrored = false
    /**
     * Starts empty, so the first https path seen always counts as a change.
     */
    private var lastPath = ""

    private fun createIntent(action: String, url: Uri) = Intent(action).apply {
        data = url
    }

    /**
     * Returning true tells the WebView the app took the URL and it must not load it. Any
     * exception, or a null URI, falls back to false, so the page loads normally.
     */
    private fun handleUrl(uri: Uri?) = try {

        when(uri?.scheme) {
            // open mail client
            "mailto" -> {
                androidIntentHandler(createIntent(ACTION_SENDTO, uri), null)
                true
            }

            // open dial screen
            "tel" -> {
                androidIntentHandler(createIntent(ACTION_DIAL, uri), null)
                true
            }

            "http", "https" -> handleHttpOrHttpsUri(uri)

            else -> false
        }

    } catch (ignored: Exception) {
        false
    }

    /**
     * Rebuilds the query without one key, e.g. ?a=1&__target=_blank&b=2 becomes ?a=1&b=2. A
     * repeated key keeps only its first value, since getQueryParameter returns the first one.
     */
    private fun removeQueryParameter(uri: Uri, key: String): Uri {
        val parameters = uri.queryParameterNames

        val tempUri = uri.buildUpon()
            .clearQuery()

        parameters.forEach {
            if(it != key)
                tempUri.appendQueryParameter(it, uri.getQueryParameter(it))
        }

        return tempUri.build()
    }

    private fun openInBrowser(uri: Uri) {
        androidIntentHandler(createIntent(ACTION_VIEW, removeQueryParameter(uri, "__target")), null)
    }

    private fun handleHttpOrHttpsUri(uri: Uri): Boolean {
        val parameters = uri.queryParameterNames

        return if(uri.authority == "play.google.com" && parameters.contains("id")) {
            openMarketLink(uri)
            true
        } else {
            if(parameters.contains("__target")
                && uri.getQueryParameter("__target") == "_blank"
            ) {
                openInBrowser(uri)
                true
            } else false
        }

    }

    private fun openMarketLink(uri: Uri) {
        uri.getQueryParameter("id")?.let { id ->
            val marketUri = Uri.parse("market://details?id=$id")

            androidIntentHandler(
                createIntent(ACTION_VIEW, marketUri),
                doOnGoogleStoreNotFound@ {

                    if(uri.getQueryParameter("__target") == "_blank") {
                        openInBrowser(uri)
                    }

                }
            )
        }
    }

    private fun notifyPathChanged(uri: Uri) {
        if(uri.scheme == "https") {
            // Only path changes count: /a?x=1 followed by /a?x=2 gives a single onScreenChanged
            // call.
            uri.path?.let { path ->
                if(path != lastPath) {
                    lastPath = path
                    onScreenChanged(path)
                }
            }

        }
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)

        url?.let { url ->
            notifyPathChanged(Uri.parse(url))
        }

    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        onPageFinished.invoke(!pageErrored, url)
        // Reset after reporting, so errors from this load do not mark the next load as failed.
        pageErrored = false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        pageErrored = false
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // Only the page itself failing counts; a failed image or script leaves the page loaded.
        if (request?.isForMainFrame == true) pageErrored = true
        super.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {
        if (request?.isForMainFrame == true) pageErrored = true
        super.onReceivedHttpError(view, request, response)
    }

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        onRenderProcessGone.invoke(detail)
        return super.onRenderProcessGone(view, detail)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return handleUrl(request?.url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return handleUrl(Uri.parse(url))
    }

}
