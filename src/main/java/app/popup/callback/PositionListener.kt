package app.popup.callback

interface PositionListener {

    /**
     * onSelect receives both the main colour and the shade picked under it.
     */
    fun onSelect(position: Int, color: Int, shadePosition: Int, shadeColor: Int)

    fun onMove(position: Int, color: Int)

    fun onReady()

    fun onScroll(position: Int, color: Int, shadeColor: Int)
}
