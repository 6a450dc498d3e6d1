/*
 * Main screen that forwards user and system events to PushClickViewModel and drives debug controls
 * through DebugViewModel. Both view models come lazily from this activity's ViewModelStore, so
 * they survive configuration changes. Intents marked as started from a push, both the launching
 * one and later ones, are parsed into a PushMessage and passed on as a click. Each resume restarts
 * the keep-alive foreground service, and debugSettingsVisible shows or hides the debug button and
 * panel together.
 */
package ru.mimezo.vendor.presentation.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelLazy

import app.push.PushMessage
import app.ui.fragments.ReceiptFragment

import base.BaseActivity

import databinding.ActivityMainBinding

import app.web2.PushClickViewModel

import debugpanel.DebugPanelPresenter

import org.json.JSONObject

import debug.DebugViewModel

import ru.mimezo.vendor.R
import ru.mimezo.vendor.presentation.ui.service.KeepAppAliveForegroundService

class MainActivity : BaseActivity<ActivityMainBinding>() {
    private val mainViewModelHolder: Lazy<PushClickViewModel> = ViewModelLazy<PushClickViewModel>(
        PushClickViewModel::class,
        { viewModelStore },
        { createViewModelFactory() },
        { defaultViewModelCreationExtras },
    )
    private val debugViewModelHolder: Lazy<DebugViewModel> = ViewModelLazy<DebugViewModel>(
        DebugViewModel::class,
        { viewModelStore },
        { createViewModelFactory() },
        { defaultViewModelCreationExtras },
    )
    /**
     * Cleared in onDestroy so it stops holding the panel view and the activity.
     */
    private var debugPanelPresenter : DebugPanelPresenter? = null

    protected val mainViewModel : PushClickViewModel get() = mainViewModelHolder.value
    protected val debugViewModel : DebugViewModel get() = debugViewModelHolder.value

    override fun inflateBinding(): ActivityMainBinding
        = ActivityMainBinding.inflate(layoutInflater)

    private fun showDebugPanelFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.debug_panel_fragment_container_view, ReceiptFragment.newInstance())
            .commit()
    }

    /**
     * Enabled callbacks take precedence; otherwise the view model decides where back goes. Super
     * is never called here, so this path does not trigger the default finishing of the activity.
     */
    override fun onBackPressed() {
        if (onBackPressedDispatcher.hasEnabledCallbacks()) {
            onBackPressedDispatcher.onBackPressed()
        } else {
            mainViewModel.goBack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on a fresh start, so recreation after rotation neither reopens home nor logs
        // start again.
        if (savedInstanceState == null) mainViewModel.run { logStart(); openHome() }

        // Treats the launching intent like one delivered later, so a tap on a push that starts the
        // app is handled too.
        onNewIntent(intent)

        val debugPanel: View = findViewById(R.id.debug_panel_frame_layout)!!
        debugPanelPresenter = DebugPanelPresenter(debugPanel, this, debugViewModel)
    }

    override fun onDestroy() {
        debugPanelPresenter = null
        super.onDestroy()
    }

    override fun onLowMemory() {
        mainViewModel.onLowMemory()
        super.onLowMemory()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing extra counts as false, and a null intent is skipped.
        if (intent?.getBooleanExtra("startedFromPush", false) == true) {
            // Malformed message text makes JSONObject throw; a missing message yields null and
            // nothing is sent.
            val pushMessage = intent?.getStringExtra("message")?.let {
                PushMessage(JSONObject(it))
            }
            pushMessage?.let { mainViewModel.onPushMessageClicked(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Any Exception from starting the service is logged instead of escaping onResume.
        try {
            KeepAppAliveForegroundService.start(this)
        } catch (e: Exception) {
            mainViewModel.logServiceError(e)
        }
    }

    override fun onTrimMemory(level: Int) {
        mainViewModel.onTrimMemory(level)
        super.onTrimMemory(level)
    }

    override fun setupListeners() {
        showDebugPanelFragment()
        binding.debugFloatingActionButton.setOnClickListener { view -> onDebugButtonClick(this, view) }
    }

    override fun observeState() {
        mainViewModel.debugSettingsVisible.observe(this) { shouldShowDebugSettings ->
            updateDebugViews(this, shouldShowDebugSettings)
        }
    }

    private companion object {
        private fun onDebugButtonClick(activity: MainActivity, view: View) =
            activity.debugViewModel.onDebugButtonClicked()

        /**
         * The button and the panel always share one visibility, and GONE also frees their layout
         * space.
         */
        fun updateDebugViews(activity: MainActivity, shouldShowDebugSettings: Boolean) {

            activity.binding.debugFloatingActionButton.visibility = if (shouldShowDebugSettings) {
                View.VISIBLE
            } else {
                View.GONE
            }

            activity.binding.debugPanelFrameLayout.visibility = if (shouldShowDebugSettings) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
