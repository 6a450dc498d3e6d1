/*
 * Declares the coroutine context element that handles uncaught exceptions. A context finds it
 * through the single Key instance that the companion exposes.
 */
package app.coroutines

import java.lang.reflect.InvocationTargetException
import kotlin.coroutines.CoroutineContext

/**
 * Handler for uncaught exceptions in coroutines.
 */
interface ExceptionHandler : CoroutineContext.Element {

    companion object {
        val key: Key = Key.instance
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun handleException(context: CoroutineContext, exception: Throwable)

    /**
     * The private constructor leaves the companion's instance as the only Key.
     */
    class Key private constructor() : CoroutineContext.Key<ExceptionHandler> {

        companion object {
            internal val instance = Key()
        }
    }
}
