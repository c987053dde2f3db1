/*
 * Receives checked, loading, show and hide state changes from the popup.
 */
package app.popup.callback

interface StateListener {
    fun onCheckedChanged(isChecked: Boolean)
    fun onLoadingChanged(isLoading: Boolean)

    fun onShow()
    fun onHide()
}
