/*
 * Hosts a web page driven by WebPageViewModel. The page sends messages to the view model through a
 * JavaScript interface, and the view model answers through a message listener that forwards to the
 * WebView. View model events load URLs, step back, toggle the progress bar and print the page.
 * File choosers, external intents and the notification permission are handled here, with their
 * outcomes reported back. The view model is built with the factory set in onAttach, so it can only
 * be used from then on.
 */
package webview

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import app.webview.AppWebViewClient
import app.webview.FileChooserContract
import app.webview.bridge.ProtocolMessage
import backpress.BackPressCallback
import base.BaseBindingFragment
import databinding.WebViewBinding
import jsbridge.JavascriptBridge
import messaging.MessageListener
import app.web2.WebPageViewModel
import ru.mimezo.vendor.R

class WebViewFragment : BaseBindingFragment<WebViewBinding>() {

    protected val viewModel: WebPageViewModel by viewModels { viewModelFactory }
    private var uploadMessage: ValueCallback<Array<Uri>>? = null
    /**
     * Registered at construction, as result launchers must be. The picked URIs go to the pending
     * WebView callback, which is then cleared so each request is answered once.
     */
    private val filePickerLauncher: ActivityResultLauncher<WebChromeClient.FileChooserParams> =
        registerForActivityResult(FileChooserContract()) { data ->
            uploadMessage?.onReceiveValue(data); uploadMessage = null
        }
    /**
     * The answer is ignored, so the request is made again whenever the view is created and the
     * permission is still missing.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {}

    /**
     * Returned through getBackPressCallback, so the base class registers it in onAttach.
     */
    private val backPressHandler = BackPressCallback({ viewModel.onBackPressed() })

    override fun getBackPressCallback(): BackPressCallback = backPressHandler

    override fun onPause() {
        super.onPause()
        // Push is enabled while the fragment is paused and disabled while it is resumed.
        viewModel.enablePush()
    }

    override fun onResume() {
        super.onResume()
        viewModel.disablePush()
    }

    override fun onDestroy() {
        viewModel.setInteractionEnabled()
        super.onDestroy()
    }

    @Suppress("DEPRECATION")
    override fun onLowMemory() {
        viewModel.onLowMemory()
        super.onLowMemory()
    }

    override fun onDestroyView() {
        // Removes the listener added in onSetupViews before super.onDestroyView clears the binding
        // that the listener writes to. This way each view has one listener.
        viewModel.unsubscribeMessageToWeb()
        super.onDestroyView()
    }

    override fun createBinding(container: ViewGroup?): WebViewBinding =
        WebViewBinding.inflate(layoutInflater, container, false)

    override fun onSetupViews() {
        super.onSetupViews()

        // The bridge added below needs JavaScript, and DOM storage gives the page localStorage and
        // sessionStorage.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true

        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams,
            ): Boolean = try {
                uploadMessage = filePathCallback
                filePickerLauncher.launch(fileChooserParams)
                viewModel.trackIntentResult(Intent.ACTION_GET_CONTENT, true)
                true
            } catch (_: ActivityNotFoundException) {
                viewModel.trackIntentResult(Intent.ACTION_GET_CONTENT, false)
                uploadMessage?.onReceiveValue(null); uploadMessage = null
                true
            }
        }

        // The page reaches this object as AndroidInterface, and its calls go to handleJsMessage.
        binding.webView.addJavascriptInterface(
            JavascriptBridge(viewModel::handleJsMessage),
            "AndroidInterface"
        )

        binding.webView.webViewClient = AppWebViewClient(
            ::startActivitySafely,
            viewModel::onNavigationFinished,
            viewModel::onRenderProcessGone,
            viewModel::trackScreen
        )

        viewModel.subscribeMessageToWeb(object : MessageListener {
            override fun onMessage(messageToWeb: ProtocolMessage.IncomingMessage) {
                sendMessageToWeb(messageToWeb)
            }
        })

        viewModel.setUserAgent(binding.webView.settings.userAgentString)

        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.webView, true)
    }

    override fun onObserveViewModel() {
        super.onObserveViewModel()

        // Observers are bound to viewLifecycleOwner so they stop with the view and its binding.
        viewModel.apiUrl.observe(viewLifecycleOwner, ::loadUrl)
        viewModel.navigateBackEvent.observe(viewLifecycleOwner) { navigateBack() }
        viewModel.goBackEvent.observe(viewLifecycleOwner) { goBackInWebView() }
        viewModel.loading.observe(viewLifecycleOwner, ::showProgress)
        viewModel.printRequests.observe(viewLifecycleOwner) { printDocument() }
    }

    private fun loadUrl(url: String) {
        binding.webView.loadUrl(url)
    }

    private fun showProgress(isLoading: Boolean) {
        binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun sendMessageToWeb(message: ProtocolMessage.IncomingMessage) {
        binding.webView.sendMessage(message)
    }

    private fun navigateBack() {
        // The WebView's own history decides the path: if there is an earlier page, the view
        // model's goBackInHistory runs; on the first page, its goBack runs.
        if (binding.webView.canGoBack()) {
            viewModel.goBackInHistory()
        } else {
            viewModel.goBack()
        }
    }

    private fun goBackInWebView() {
        binding.webView.goBack()
    }

    private fun printDocument() {
        // Does nothing when the fragment is detached or the service is not a PrintManager.
        val printManager = activity?.getSystemService(Context.PRINT_SERVICE) as? PrintManager
        printManager?.let { manager ->
            val jobName = "${getString(R.string.app_name)} Document"
            val printAdapter: PrintDocumentAdapter =
                binding.webView.createPrintDocumentAdapter(jobName)
            manager.print(jobName, printAdapter, PrintAttributes.Builder().build())
        }
    }

    override fun onRequestPermissions() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * If no activity can handle the intent, the exception is logged and reported as a failed
     * intent, and then the optional onFailure runs instead of the exception propagating.
     */
    private fun startActivitySafely(intent: Intent, onFailure: (() -> Unit)?) {
        try {
            startActivity(intent)
            viewModel.trackIntentResult(intent.action, true)
        } catch (e: ActivityNotFoundException) {
            Log.e("WebViewFragment", e.message.toString())
            viewModel.trackIntentResult(intent.action, false)
            onFailure?.invoke()
        }
    }

    companion object {
        fun create() = WebViewFragment()
    }
}
