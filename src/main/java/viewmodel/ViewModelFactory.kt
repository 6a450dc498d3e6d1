package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory class that provides the [ViewModel] instances contained in the given set.
 */
class ViewModelFactory(private val viewModels: Set<@JvmSuppressWildcards ViewModel>) :
    ViewModelProvider.NewInstanceFactory() {

    /**
     * Returns the ViewModel of the class given.
     *
     * @param modelClass Class of class that extends [ViewModel].
     * @param <T> Type of class that extends [ViewModel] and matches `modelClass`.
     * @return The instance of the class [T] from the set.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        findViewModel(modelClass)
            ?: throw UnsupportedOperationException("Cannot create ViewModel: ${modelClass.name} not added to ViewModel map")

    /**
     * Matches the exact runtime class only: a subclass or interface passed as modelClass finds
     * nothing and create throws. With duplicates of one class, the first in set order wins.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    private fun <T : ViewModel> findViewModel(modelClass: Class<T>): T? {
        // cast on a null result returns null, which create turns into the exception.
        return modelClass.cast(viewModels.firstOrNull { it::class.java == modelClass })
    }
}
