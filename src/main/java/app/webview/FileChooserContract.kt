package app.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient.FileChooserParams

/**
 * Lets the page's file input pick images only, whatever types the page asked for.
 */
class FileChooserContract: b.a_2<FileChooserParams, Array<Uri?>?>() {

    override fun a(context: Context, input: FileChooserParams) = input.createIntent().apply { type = "image/*" }

    /**
     * Returns null when the picker was cancelled, which tells the WebView the request ended
     * without a file.
     */
    override fun c(resultCode: Int, intent: Intent?) = FileChooserParams.parseResult(resultCode, intent)
}
