package app.popup.callback

/**
 * Allows the host to provide text for the UI elements.
 */
interface TextProvider {

    /**
     * Returns the title text
     */
    val title: String

    /**
     * Returns the message text
     */
    val message: String

    /**
     * Returns the positive button text
     */
    val positiveText: String

    /**
     * Returns the negative button text
     */
    val negativeText: String

    /**
     * Returns the rate button text
     */
    val rateText: String

    /**
     * Returns the action button text
     */
    val buttonText: String

    /**
     * Returns the link button text
     */
    val linkText: String

    /**
     * Returns the footer text
     */
    val footerText: String
}
