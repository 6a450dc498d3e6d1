package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import ru.mimezo.vendor.R

/**
 * Binding of web_view.
 */
class WebViewBinding private constructor(
    private val rootView: FrameLayout,
    val webView: WebView,
    val progressBar: ProgressBar,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WebViewBinding {
            // With attachToParent true, inflate returns the parent, not the root, so this cast
            // then needs the parent to be a FrameLayout.
            val root = inflater.inflate(R.layout.web_view, parent, attachToParent) as FrameLayout
            return WebViewBinding(root, root.findViewById<WebView>(R.id.web_view)!!, root.findViewById<ProgressBar>(R.id.progress_bar)!!)
        }
    }
}
