/*
 * Holds a matched string with its start and end indices; toString prints all three.
 */
package app.privacy

class MatchInfo(
    @JvmField val str: String,
    val startIndex: Int,
    val endIndex: Int
) {
    override fun toString(): String {
        return "MatchInfo(str='" + this.str + '\'' + ", startIndex=" + this.startIndex + ", endIndex=" + this.endIndex + ')'
    }
}
