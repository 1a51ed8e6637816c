package app.prompter.scroll

/**
 * 不计入朗读字数的字符：空白与标点。
 */
internal object IgnoredChars {
    private val chars = " \t\r\n　，。、；：？！“”‘’（）《》【】…—·,.;:?!\"'()[]<>-".map { it.toString() }.toSet()

    fun chars(): Set<String> = chars
}
