/*
 * Each pause option carries a display label, a tag code and a duration string that PauseTagHelper
 * writes into "[p…]" codes.
 */
package app.voice.media

enum class PauseType(private val label: String, private val tag: String, private val durationMs: String) {
    No("无", "0", "0"),
    Short("短暂停", "1", "200"),
    Center("中暂停", "2", "400"),
    Long("长暂停", "3", "600");

    fun getTag(): String {
        return tag
    }

    fun getLabel(): String {
        return label
    }

    fun getDurationMs(): String {
        return durationMs
    }

}
