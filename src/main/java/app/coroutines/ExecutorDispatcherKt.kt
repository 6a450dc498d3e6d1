package app.coroutines

import java.util.concurrent.Executor

/**
 * Returns the dispatcher held by a [DispatcherHolder] if it has one, otherwise wraps this executor in an
 * [ExecutorDispatcher].
 */
fun Executor.asCoroutineDispatcher(): TaskDispatcher =
    (this as? DispatcherHolder)?.dispatcher ?: ExecutorDispatcher(this)
