package debug

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The debug button opens the debug panel's content and closes it again.
 */
class DebugViewModel : ViewModel() {
    private val panelOpenedState = MutableLiveData(false)
    val panelOpened: LiveData<Boolean> = panelOpenedState

    fun onDebugButtonClicked() {
        // Toggles the panel; a null value counts as closed, so a click then opens it.
        panelOpenedState.value = panelOpenedState.value != true
    }
}
