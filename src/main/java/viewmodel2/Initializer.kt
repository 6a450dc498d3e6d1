package viewmodel2

import androidx.lifecycle.ViewModel

/**
 * A simple wrapper containing a class type and a lambda factory
 *
 * It is used by [InitializerFactory] to map initializers between their keys and the ViewModels
 *
 * @see [InitializerFactory]
 */
class Initializer<out T : ViewModel> internal constructor(
    val clazz: Class<out T>,
    val initializer: (CreationExtras) -> T
)
