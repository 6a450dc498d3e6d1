package viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

/**
 * A simple List-like class which maps ViewModels to their initializers
 *
 * If a class is added more than once, the initializer added last is used.
 */
class InitializerBuilder internal constructor() {
    /**
     * Duplicates are kept in the list; InitializerFactory takes the last match.
     */
    private val initializers = mutableListOf<Initializer<*>>()
    fun <T : ViewModel> addInitializer(
        clazz: KClass<T>,
        initializer: (CreationExtras) -> T
    ) {
        initializers.add(Initializer(clazz.java, initializer))
    }

    fun build(): ViewModelProvider.Factory {
        // Copies the list, so initializers added after build do not reach the factory.
        return InitializerFactory(*initializers.toTypedArray())
    }
}
