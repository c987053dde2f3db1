package app.popup.callback

/**
 * Implemented by hosts that need notice when the popup is dismissed.
 */
interface DismissListener {

    /**
     * Called on dismiss
     */
    fun onDismiss()
}
