package app.coroutines

import java.util.ServiceLoader
import kotlin.coroutines.CoroutineContext

object UncaughtExceptions {

    /**
     * Handlers are loaded once, through the interface's own class loader, when this object is
     * first used; after that the list never changes.
     */
    private val handlers =
        ServiceLoader.load(
            ExceptionHandler::class.java,
            ExceptionHandler::class.java.classLoader
        )
            .iterator()
            .asSequence()
            .toList()

    /**
     * Passes [originalException] to every registered [ExceptionHandler], then to the current thread's uncaught
     * exception handler. A failing registered handler is reported to the thread's uncaught exception handler
     * together with [originalException].
     */
    fun handleUncaughtException(context: CoroutineContext, originalException: Throwable) {

        // Call all the registered exception handlers.
        for (handler in handlers) {
            try {
                handler.handleException(context, originalException)
            } catch (throwable: Throwable) {
                // A failing handler does not stop the loop, so the remaining handlers still run.
                Thread.currentThread()
                    .uncaughtExceptionHandler
                    .uncaughtException(
                        Thread.currentThread(),
                        originalException.combineExceptions(throwable)
                    )
            }
        }

        val thread = Thread.currentThread()

        // Attach the coroutine context as a suppressed exception; a failure here is ignored.
        runCatching {
            // A failure here is ignored so that the final call to the thread's handler always
            // happens.
            originalException.addSuppressed(ContextDiagnosticException(context))
        }

        // Call the thread's uncaught exception handler.
        thread
            .uncaughtExceptionHandler
            .uncaughtException(thread, originalException)
    }
}
