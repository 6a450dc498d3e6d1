/*
 * Part of the start command (README): drives the app on Robolectric as a device, its user and the
 * web app's page would, and collects what the app does. The page stand-in answers every URL the
 * WebView loads: it finishes the load, with an error while the device is offline, reports the
 * path as visited and keeps the page history as a WebView does.
 */
package run

import android.app.Activity
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.firebase.messaging.RemoteMessage
import com.yandex.metrica.YandexMetricaInternal
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import jsbridge.JavascriptBridge
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.util.DataSource
import rendavel.SoundType
import ru.mimezo.vendor.Application
import ru.mimezo.vendor.R
import ru.mimezo.vendor.presentation.ui.activity.MainActivity
import ru.mimezo.vendor.presentation.ui.service.FirebasePushService
import sunmi.printer.SunmiPrinterDevice
import java.io.File
import java.util.concurrent.TimeUnit

class Device(private val out: (String) -> Unit = {}) {
    val app: Application get() = RuntimeEnvironment.getApplication() as Application
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    val started: Boolean get() = ::controller.isInitialized

    /** Rx timers (sound retries, finite ringing) run on this clock; wait moves it. */
    val clock = TestScheduler()
    var printer: SunmiPrinterDevice? = null
        private set
    private val connectivity get() = app.getSystemService(ConnectivityManager::class.java)!!
    private val network: Network = ShadowNetwork.newInstance(NETWORK_ID)
    // Robolectric starts with a connected network
    private var isOnline = true
    private var loadsAnswered = 0
    private var backsAnswered = 0
    private var scriptsSeen = 0
    private var jobsSeen = 0
    private var printedSeen = 0
    private val notificationsSeen = mutableSetOf<Int>()

    init {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3c2a9b8d7e6f10")
        // Rx computation timers run only when clock is moved by waitSeconds or settle, never by
        // real time as RxJava's default scheduler runs them.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Every sound reports a 2000 ms duration and no preparation delay, whatever its file
        // holds.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(SOUND_MS, 0) }
        // Static state of earlier runs in this JVM is dropped; what this app reported so far is printed
        YandexMetricaInternal.REPORTED.forEach { out("analytics: $it") }
        YandexMetricaInternal.REPORTED.clear()
        RecordingWebView.SCRIPTS.clear()
        RecordingWebView.LOADS.clear()
        RecordingWebView.BACKS.clear()
        RecordingPrintManager.JOBS.clear()
        RecordingMediaPlayer.STARTS.clear()
        SunmiPrinterDevice.detach()
        YandexMetricaInternal.listener = YandexMetricaInternal.ReportListener { out("analytics: $it") }
    }

    fun start(): MainActivity {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        controller = Robolectric.buildActivity(MainActivity::class.java, launcher).setup()
        settle()
        return activity
    }

    val webView: WebView get() = activity.findViewById(R.id.web_view)!!

    fun online() {
        isOnline = true
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
        settle()
    }

    fun offline() {
        isOnline = false
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(network) }
        settle()
    }

    /** One message from the page, as the page passes it to AndroidInterface. */
    fun page(json: String) {
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidInterface") as JavascriptBridge
        // WebView calls the page's interface on a thread of its own
        Thread { bridge.postMessage(json) }.apply { start() }.join()
        settle()
    }

    /** The user taps a link in the page: another app opens it, or the WebView loads it. */
    fun link(url: String) {
        if (!shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, MainFrameRequest(url))) webView.loadUrl(url)
        settle()
    }

    /** A push from Firebase with this data; an "eventData" object is sent as its JSON text. */
    fun push(json: String) {
        val data = JSONObject(json)
        val message = RemoteMessage.Builder("vendor@fcm.googleapis.com").setMessageId("m${System.nanoTime()}")
        data.keys().forEach { key -> message.addData(key, data.get(key).toString()) }
        firebase().onMessageReceived(message.build())
        settle()
    }

    /** Firebase hands the app a new push token. */
    fun token(value: String) {
        firebase().onNewToken(value)
        settle()
    }

    private fun firebase() = Robolectric.buildService(FirebasePushService::class.java).create().get()

    /**
     * The user taps the page's file input and picks this file in the chooser, or cancels (null).
     * Returns each answer the page's callback received: the files, or null.
     */
    fun choose(uri: String?): List<List<Uri>?> {
        val answers = mutableListOf<List<Uri>?>()
        val callback = ValueCallback<Array<Uri>?> { files ->
            answers += files?.toList()
            out("page: file input got ${files?.joinToString() ?: "nothing"}")
        }
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, callback, FileInput)
        settle()
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        if (uri == null) shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null)
        else shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.parse(uri)))
        settle()
        return answers
    }

    fun tap() {
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        // The content intent reaches the running activity through newIntent, whatever target or
        // flags the PendingIntent carries, unlike Android, which sends the PendingIntent itself.
        controller.newIntent(shadowOf(notification.contentIntent).savedIntent)
        // The tapped notification brings the app to the front
        if (paused) resume() else settle()
    }

    fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
    }

    private var paused = false

    fun pause() {
        controller.pause().stop()
        paused = true
        settle()
    }

    fun resume() {
        controller.restart().resume()
        paused = false
        settle()
    }

    fun attachPrinter() {
        printer = SunmiPrinterDevice().also { SunmiPrinterDevice.attach(it) }
        settle()
    }

    /** Time passes in steps, so each sound that starts on the way is seen. */
    fun waitSeconds(seconds: Long) {
        repeat((seconds * 1000 / TICK_MS).toInt()) {
            clock.advanceTimeBy(TICK_MS, TimeUnit.MILLISECONDS)
            shadowOf(Looper.getMainLooper()).idleFor(TICK_MS, TimeUnit.MILLISECONDS)
            checkSound()
        }
        settle()
    }

    fun screenshot(file: File): File {
        val root: View = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { drawColor(Color.WHITE); root.draw(this) }
        return save(bitmap, file)
    }

    /** Runs the main looper until the app's background work has come back and nothing is left. */
    fun settle() {
        var quiet = 0
        while (quiet < QUIET_ROUNDS) {
            shadowOf(Looper.getMainLooper()).idle()
            clock.triggerActions()
            val busy = answerPage()
            Thread.sleep(SLEEP_MS)
            quiet = if (busy || backgroundBusy() || !shadowOf(Looper.getMainLooper()).isIdle) 0 else quiet + 1
        }
        report()
    }

    // Rx and Room worker threads that are running, not parked waiting for work
    private fun backgroundBusy(): Boolean = Thread.getAllStackTraces().keys.any { thread ->
        (thread.name.startsWith("RxCachedThreadScheduler") || thread.name.startsWith("arch_disk_io")) &&
            thread.state == Thread.State.RUNNABLE
    }

    /** While held, the page stand-in leaves loads unfinished; release finishes them. */
    var holdPage = false
        set(value) {
            field = value
            if (::controller.isInitialized) settle()
        }

    // The page stand-in: each newly loaded URL finishes, failed while offline, and enters the page
    // history unless it is the page shown (a reload); going back shows the page before again.
    private fun answerPage(): Boolean {
        if (!::controller.isInitialized || holdPage) return false
        val view = activity.findViewById<WebView>(R.id.web_view) ?: return false
        if (backsAnswered < RecordingWebView.BACKS.size) {
            out("page: went back to " + finishLoad(view, RecordingWebView.BACKS[backsAnswered++]))
            return true
        }
        if (loadsAnswered >= RecordingWebView.LOADS.size) return false
        val url = RecordingWebView.LOADS[loadsAnswered++]
        if (url != view.copyBackForwardList().currentItem?.url) shadowOf(view).pushEntryToHistory(url)
        out("page: loaded " + finishLoad(view, url))
        return true
    }

    private fun finishLoad(view: WebView, url: String): String {
        val client: WebViewClient = shadowOf(view).webViewClient
        client.onPageStarted(view, url, null)
        if (isOnline) client.doUpdateVisitedHistory(view, url, false)
        else client.onReceivedError(view, MainFrameRequest(url), OfflineError)
        client.onPageFinished(view, url)
        return url + if (isOnline) "" else " (failed: offline)"
    }

    /** Every message the app sent into the page, in order. */
    val pageMessages: List<JSONObject>
        get() = RecordingWebView.SCRIPTS.toList().map { JSONObject(it.substringAfter("onNativeMessage(").removeSuffix(")")) }

    /** Intents the app handed to other apps, in order. */
    val openedApps = mutableListOf<Intent>()

    /** Services the app started, run as Android would run them. */
    val services = mutableListOf<Service>()

    @Suppress("UNCHECKED_CAST")
    private fun runStartedServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            val type = Class.forName(intent.component!!.className) as Class<Service>
            // Each started intent builds and creates a new Service, unlike Android, which calls
            // onStartCommand on the instance already running; the start id counts every service
            // started in this run, where Android counts per service.
            val service = Robolectric.buildService(type, intent).create().startCommand(0, services.size + 1).get()
            services += service
            val notification = shadowOf(service).lastForegroundNotification
            out("service started: ${type.simpleName}" + (notification?.let { " (foreground: ${it.extras.getCharSequence("android.text")})" } ?: ""))
        }
    }

    private fun report() {
        runStartedServices()
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
                out("permission asked: " + intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)?.joinToString())
                continue
            }
            openedApps += intent
            out("other app opened: " + listOfNotNull(intent.action, intent.dataString, intent.type).joinToString(" "))
        }
        val messages = pageMessages
        while (scriptsSeen < messages.size) out("to page: " + messages[scriptsSeen++])
        val jobs = RecordingPrintManager.JOBS
        while (jobsSeen < jobs.size) out("page printed: " + jobs[jobsSeen++])
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.forEach { n ->
            val id = System.identityHashCode(n)
            if (notificationsSeen.add(id)) {
                out("notification: [${n.channelId}] ${n.extras.getCharSequence("android.title")}: ${n.extras.getCharSequence("android.text")}")
            }
        }
        printer?.let { p ->
            while (printedSeen < p.printed.size) {
                out("receipt printed: " + save(p.printed[printedSeen], File(outputDir(), "receipt-${++printedSeen}.png")))
            }
        }
        checkSound()
    }

    private fun checkSound() {
        val starts = RecordingMediaPlayer.STARTS
        while (sounds.size < starts.size) {
            val name = SoundType.values().map { it.rawName }.first { name ->
                val id = app.resources.getIdentifier(name, "raw", app.packageName)
                DataSource.toDataSource(app, Uri.parse("android.resource://${app.packageName}/$id")) == starts[sounds.size]
            }
            sounds += name
            out("sound started: $name")
        }
    }

    fun isSoundPlaying(): Boolean =
        (field(field(app.rendaVelManager, "soundPlayer")!!, "mediaPlayer") as MediaPlayer).isPlaying

    /** Each sound the player started, by its raw resource name. */
    val sounds = mutableListOf<String>()

    private fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    private fun save(bitmap: Bitmap, file: File): File {
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** A request of the page's main frame for this URL. */
    class MainFrameRequest(private val url: String) : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    /** The page's file input: one file of any type. */
    private object FileInput : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("*/*")
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
    }

    private object OfflineError : WebResourceError() {
        override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription(): CharSequence = "net::ERR_INTERNET_DISCONNECTED"
    }

    companion object {
        private const val NETWORK_ID = 100
        private const val SOUND_MS = 2000
        private const val QUIET_ROUNDS = 4
        private const val SLEEP_MS = 15L
        private const val TICK_MS = 250L

        fun outputDir(): File = File(System.getProperty("start.out", "target/start-output"))
    }
}
