/*
 * Time-based level and offset lookup, plus visibility and activity state.
 */
package app.popup.callback

interface LevelController {
    val isVisible: Boolean
    val isActive: Boolean

    fun getLevel(time: Int): Int
    fun setLevel(level: Int)

    fun getOffset(time: Int): Int
    fun setDuration(duration: Int)
}
