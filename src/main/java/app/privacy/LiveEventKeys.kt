package app.privacy

/**
 * LiveEventBus keys, one per event. Callers reach some events under several names.
 */
object LiveEventKeys {
    val keys get() = this

    /** Boolean: logged in (true) or logged out / session expired (false). */
    val loginStateKey = "event_login_state"

    /** Int: id of the user whose account was closed. */
    val userIdKey = "event_user_id"

    /** Int: index of the main tab to select. */
    val selectTabKey = "event_select_tab"

    /** ScriptModel: script to show in the floating prompter. */
    val scriptSelectedKey = "event_script_selected"

    /** Boolean: the current role item changed, so the role page is rebuilt. */
    val mineResetKey = "event_role_change"

    /** Boolean: the user's role contents changed, so their lists reload. */
    private const val roleRefreshKey = "event_role_refresh"

    /** Boolean: result of a WeChat payment. */
    fun payResultKey() = "event_pay_result"

    fun loginStateKey() = loginStateKey

    fun loginStateEvent() = loginStateKey

    fun loginEventKey() = loginStateKey

    fun logoutEvent() = userIdKey

    fun scriptKey() = scriptSelectedKey

    fun roleChangeEvent() = mineResetKey

    fun getRoleSelectedKey() = mineResetKey

    fun backEventKey() = mineResetKey

    fun refreshEventKey() = roleRefreshKey

    fun getRoleRefreshKey() = roleRefreshKey
}
