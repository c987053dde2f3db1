package app.popup.callback

/**
 * Callback for the popup button clicks
 */

interface ClearBrowserPopupCallback {
    /**
     * RatePopupFragment calls onGotItClicked and onCloseClicked, then dismisses its dialog.
     */
    fun onGotItClicked()
    fun onPageSelected(position: Int)
    fun onReset()
    fun onCloseClicked()
    fun showPopup(title: String, message: String, primaryColor: String)
}
