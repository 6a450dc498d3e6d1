/*
 * Bridges a WebView file chooser request to the activity result API, narrowing the intent to
 * images and turning the result into URIs or null.
 */
package app.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient.FileChooserParams
import androidx.activity.result.contract.ActivityResultContract

class FileChooserContract: ActivityResultContract<FileChooserParams, Array<Uri>?>() {

    override fun createIntent(context: Context, input: FileChooserParams) = input.createIntent().apply { type = "image/*" }

    override fun parseResult(resultCode: Int, intent: Intent?) = FileChooserParams.parseResult(resultCode, intent)
}
