package app.common.menu

/**
 * By default the title is empty, the icon is -1 and there is no action.
 */
class MenuItem constructor(
    val title: String = "",
    val icon: Int = -1,
    val selected: Boolean = false,
    val action: (() -> Unit)? = null
)
