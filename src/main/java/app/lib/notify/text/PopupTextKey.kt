/*
 * Gives each popup text constant a fixed string key, read through key.
 */
package app.lib.notify.text

/**
 * Keys of the popup texts.
 */
enum class PopupTextKey(val key: String) {
    POPUP_RATE_TEXT("popup_rate_text")
}
