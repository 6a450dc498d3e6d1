package app.coroutines

import kotlin.coroutines.CoroutineContext

/**
 * Handles throwables that happen in the context of a coroutine. If an [ExceptionHandler] is registered in the
 * [context], it is used to handle the throwable. If the handler is not registered, the [throwable] is passed to
 * [UncaughtExceptions]; if calling the handler itself fails, the [throwable] combined with the resulting exception
 * is passed there instead.
 */
fun handleCoroutineException(context: CoroutineContext, throwable: Throwable) {
    try {
        context[ExceptionHandler.key]?.let { handler ->
            handler.handleException(context, throwable)
            // This returns only after the handler succeeds. With no handler in the context, the
            // let is skipped and the throwable goes to the uncaught path.
            return
        }
    } catch (handlerThrowable: Throwable) {
        // The handler's failure becomes the cause and the original becomes suppressed, so neither
        // is lost.
        val combinedException =
            throwable.combineExceptions(handlerThrowable)

        UncaughtExceptions.handleUncaughtException(context, combinedException)
        return
    }
    UncaughtExceptions.handleUncaughtException(context, throwable)
}

/**
 * Combines two exceptions into a single exception. If this exception and [newException] are the same instance,
 * this exception is returned. Otherwise a [RuntimeException] caused by [newException] is returned, with this
 * exception added to its suppressed exceptions.
 */
fun Throwable.combineExceptions(newException: Throwable): Throwable =
    if (this === newException) {
        // Wrapping the same instance would make it suppress itself, which addSuppressed rejects.
        this
    } else {
        RuntimeException(
            "Exception while trying to handle coroutine exception",
            newException
        )
            .apply { addSuppressed(this@combineExceptions) }
    }
