package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import ru.mimezo.vendor.R

/**
 * Binding of activity_main.
 */
class ActivityMainBinding private constructor(
    private val rootView: FrameLayout,
    val debugFloatingActionButton: Button,
    val debugPanelFrameLayout: FrameLayout,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            // No parent is given, so the root's layout attributes are not applied at inflate time.
            val root = inflater.inflate(R.layout.activity_main, null, false) as FrameLayout
            // A missing view id throws NullPointerException here, at inflate time, not on later
            // use.
            return ActivityMainBinding(
                root,
                root.findViewById<Button>(R.id.debug_floating_action_button)!!,
                root.findViewById<FrameLayout>(R.id.debug_panel_frame_layout)!!,
            )
        }
    }
}
