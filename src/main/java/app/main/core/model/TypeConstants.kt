package app.main.core.model

/**
 * Ids of the fixed role tabs: "我的" is the locally saved list, "全部" asks the server for every parent.
 */
object TypeConstants {
    fun getMineId(): String = "-2"

    fun getAllId(): String = "-1"

    fun getTabType(): Int = -1
}
