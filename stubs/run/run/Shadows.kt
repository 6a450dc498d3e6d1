/*
 * Part of the start command (README): Robolectric shadows that keep what the app hands to the
 * page, the media player and Android's print service, and answer for the WebView provider, so a run or a test can read it.
 */
package run

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.webkit.WebChromeClient
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintDocumentInfo
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.webkit.ValueCallback
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowWebView
import org.robolectric.shadows.util.DataSource

/**
 * Keeps every URL loaded, page gone back to and script evaluated in a WebView, in order; prints the
 * page as an empty document.
 */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    @Implementation
    fun createPrintDocumentAdapter(documentName: String): PrintDocumentAdapter = object : PrintDocumentAdapter() {
        override fun onLayout(
            oldAttributes: PrintAttributes?, newAttributes: PrintAttributes?, cancellationSignal: CancellationSignal?,
            callback: LayoutResultCallback, extras: Bundle?,
        ) = callback.onLayoutFinished(PrintDocumentInfo.Builder(documentName).build(), true)

        // Nothing is written to destination, yet all pages are reported written, unlike WebView,
        // which writes the page as a PDF.
        override fun onWrite(
            pages: Array<out PageRange>?, destination: ParcelFileDescriptor?, cancellationSignal: CancellationSignal?,
            callback: WriteResultCallback,
        ) = callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
    }

    @Implementation
    override fun loadUrl(url: String?) {
        url?.let { LOADS.add(it) }
        super.loadUrl(url)
    }

    @Implementation
    override fun goBack() {
        super.goBack()
        url?.let { BACKS.add(it) }
    }

    @Implementation
    override fun evaluateJavascript(script: String?, callback: ValueCallback<String>?) {
        script?.let { SCRIPTS.add(it) }
        super.evaluateJavascript(script, callback)
    }

    companion object {
        val SCRIPTS: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
        val LOADS: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
        val BACKS: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    }
}

/** Answers a file chooser's result as a WebView provider does: the picked file, or null. */
@Implements(WebChromeClient.FileChooserParams::class)
class FileChooserResult {
    companion object {
        @JvmStatic
        @Implementation
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? =
            if (resultCode == Activity.RESULT_OK) data?.data?.let { arrayOf(it) } else null
    }
}

/** Keeps the data source of every sound started. */
@Implements(MediaPlayer::class)
class RecordingMediaPlayer : ShadowMediaPlayer() {
    @Implementation
    override fun start() {
        super.start()
        STARTS.add(dataSource)
    }

    companion object {
        val STARTS: MutableList<DataSource> = java.util.Collections.synchronizedList(mutableListOf())
    }
}

/** Keeps the name of every print job. */
@Implements(PrintManager::class)
class RecordingPrintManager {
    @Implementation
    fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        JOBS.add(printJobName)
        // Returns null where Android's PrintManager returns the started PrintJob; the adapter is
        // never laid out or written.
        return null
    }

    companion object {
        val JOBS: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    }
}
