/*
 * Runs coroutine tasks on a wrapped Executor. Each block is handed to the executor. If the
 * executor rejects a block, the coroutine's context is cancelled with the rejection as its cause,
 * and the block goes to the fallback dispatcher instead.
 */
package app.coroutines

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.CoroutineContext

/**
 * Dispatcher that runs tasks on [executor]. A rejected task cancels its context and is handed to the fallback
 * dispatcher.
 */
class ExecutorDispatcher(
    val executor: Executor
) : ExecutorDispatcherBase(), DelaySupport {

    init {
        kotlinx.coroutines.internal.d_2.a(executor)
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        try {
            currentTimeSource()
            executor.execute(block)
        } catch (e: RejectedExecutionException) {
            currentTimeSource()
            // The context is cancelled first, and the same block is then still dispatched on the
            // fallback.
            reportRejection(context, e)
            fallbackDispatcher().dispatch(context, block)
        }
    }

    private fun reportRejection(context: CoroutineContext, e: RejectedExecutionException) {
        cancelContext(
            context,
            cancellationException("The task was rejected", e)
        )
    }

    override fun close() {
        // Only an ExecutorService can be shut down, so a plain Executor is left as it is.
        val service = executor as? ExecutorService ?: return
        service.shutdown()
    }

    override fun toString() = executor.toString()
    /**
     * Equality and hashCode both rest on the identity of the executor, so two dispatchers over the
     * same executor instance are equal.
     */
    override fun equals(other: Any?) = other is ExecutorDispatcher && other.executor === executor
    override fun hashCode() = System.identityHashCode(executor)
}
