package app.popup.callback

/**
 * Provides the color theme of the popup
 */
interface ColorThemeProvider {
    val primaryColor:Int
    val secondaryColor: Int

    /**
     * cornerRadius is an Int; its unit is left to the implementer.
     */
    val cornerRadius: Int
}
