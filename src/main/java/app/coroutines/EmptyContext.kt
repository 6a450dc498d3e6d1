package app.coroutines

import kotlin.coroutines.CoroutineContext

/**
 * Context element that serves as its own key.
 */
internal object EmptyContext : CoroutineContext.Element, CoroutineContext.Key<EmptyContext> {
    /**
     * Because it returns itself as the key, context[EmptyContext] finds this element.
     */
    override val key: CoroutineContext.Key<*>
        get() = EmptyContext
}
