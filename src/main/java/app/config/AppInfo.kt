package app.config

/**
 * Store namespace of the current WeChat account; none is set in this app, so the shared store is used.
 */
object AppInfo {
    fun currWxAid(): String? = null
}
