/*
 * Callback fired after the auto-scroll presenter stops at the end of the text.
 */
package app.prompter.scroll

public interface OnScrollEndListener {

    fun onScrollEnd()
}
