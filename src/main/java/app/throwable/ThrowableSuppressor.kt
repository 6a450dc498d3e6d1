/*
 * Adds one throwable to another's suppressed list through Throwable's addSuppressed, found by
 * reflection. The lookups run once, when the nested object is first used. If no matching method
 * exists, the call quietly does nothing.
 */
package app.throwable

import g7.h_2
import java.lang.reflect.Method

open class ThrowableSuppressor {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressionMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createReporter(): w7.c_2 = w7.b_2()

    // Throwable's suppression methods, looked up by reflection; null where absent.
    private object SuppressionMethods {

        @JvmField
        val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull { m ->
            m.name == "addSuppressed" && h_2.I(m.parameterTypes) == Throwable::class.java
        }

        @JvmField
        val getSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull { m ->
            m.name == "getSuppressed"
        }

    }

}
