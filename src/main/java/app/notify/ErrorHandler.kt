package app.notify

import app.popup.callback.ErrorListener

/**
 * Central error handler for the application.
 */
object ErrorHandler {

    /**
     * Listener for error events.
     */
    var handler: ErrorListener? = null

    /**
     * Reports an exception to the registered error listener.
     */
    fun reportError(exception: Exception) {
        // With no listener registered, the exception is dropped without any report.
        handler?.onError(exception)
    }
}
