/*
 * Receives changes to horizontal and vertical offsets, in pixels-agnostic integers.
 */
package app.popup.callback

interface OffsetListener {
    fun onOffsetChanged(
        offsetX: Int,
        offsetY: Int,
    )
}
