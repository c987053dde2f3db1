package app.popup.callback

interface PositionListener {

    /**
     * onSelect receives both the drag start point and the new position.
     */
    fun onSelect(initialDragPointX: Int, initialDragPointY: Int, newX: Int, newY: Int)

    fun onMove(newX: Int, newY: Int)

    fun onReady()

    fun onScroll(scrollDirection: Int, newX: Int, newY: Int)
}
