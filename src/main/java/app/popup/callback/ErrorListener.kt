package app.popup.callback

/**
 * Notifies about errors
 */
interface ErrorListener {
    /**
     * ErrorHandler forwards each reported exception here when this listener is registered.
     */
    fun onError(error: Exception)
}
