package backpress

import androidx.activity.OnBackPressedCallback

/**
 * Always enabled: every back press goes to the given action.
 */
class BackPressCallback(private val onBackPressed: () -> Unit) : OnBackPressedCallback(true) {
    /**
     * Enabled from creation, so system back handling never runs while this is registered.
     */
    override fun handleOnBackPressed() {
        onBackPressed()
    }
}
