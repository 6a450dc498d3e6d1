/*
 * Error descriptor: a required name, plus an optional message and throwable.
 */
package app.analytics

class ErrorInfo(
    val name: String,
    val message: String? = null,
    val throwable: Throwable? = null
)
