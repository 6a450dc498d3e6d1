package viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * A [ViewModelProvider.Factory] that contains a list of initializers
 *
 * It currently only supports a lambda-based solution for mapping initializers to ViewModels
 */
internal class InitializerFactory(
    private vararg val initializers: Initializer<*>
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: ViewModel? = null
        // No break, so when a class has several initializers, the last one wins.
        initializers.forEach {
            if (it.clazz == modelClass) {
                val initializedViewModel = it.initializer.invoke(extras)
                // If the result is not a ViewModel, viewModel becomes null, and the call throws
                // below unless a later initializer matches.
                viewModel = (initializedViewModel as? ViewModel)
            }
        }
        // Also thrown when no initializer was registered for modelClass.
        return viewModel as T? ?: throw IllegalArgumentException(
            "No initializer set for given class ${modelClass.name}"
        )
    }
}
