package debugpanel

import android.view.View
import debug.DebugViewModel
import ru.mimezo.vendor.R
import ru.mimezo.vendor.presentation.ui.activity.MainActivity

/**
 * Shows the panel's fragment container while the debug view model says the panel is open.
 */
class DebugPanelPresenter(
    panel: View,
    activity: MainActivity,
    debugViewModel: DebugViewModel,
) {
    init {
        // Throws at construction if the panel has no content container.
        val content: View = panel.findViewById<View>(R.id.debug_panel_fragment_container_view)!!
        // Observed with the activity's lifecycle, so updates stop once it is destroyed.
        debugViewModel.panelOpened.observe(activity) { opened ->
            content.visibility = if (opened) View.VISIBLE else View.GONE
        }
    }
}
