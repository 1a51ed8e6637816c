package app.common.menu

/**
 * By default the title is empty, the position is -1 and there is no action.
 */
class MenuItem constructor(
    val title: String = "",
    val position: Int = -1,
    enabled: Boolean = false,
    val action: (() -> Unit)? = null
)
