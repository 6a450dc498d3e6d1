package app.coroutines

import kotlin.coroutines.CoroutineContext

/**
 * Carries the description of the coroutine context that a crash happened in; it has no stack
 * trace of its own.
 */
class ContextDiagnosticException(context: CoroutineContext) : RuntimeException(context.toString()) {
    /**
     * Returning this skips the stack walk, so building one costs little.
     */
    override fun fillInStackTrace(): Throwable = this
}
