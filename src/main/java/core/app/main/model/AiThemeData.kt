/*
 * Builds the fixed title tabs and body tabs, each with one required input keyed content. The tab
 * ids are the same in both lists.
 */
package core.app.main.model

import com.renlevex.app.widgets.CusInputLayout

/**
 * The two fixed tabs of the Xiaohongshu title/body screen and their local inputs.
 */
object AiThemeData {
    class ThemeModel(val id: String, val inputs: ArrayList<CusInputLayout.InputConfig>?)

    fun hotRewriteId(): String = "hot_rewrite"

    fun optimizeId(): String = "optimize"

    fun parentType(): Int = -1

    /**
     * Each call builds new lists and inputs, so a caller can change them without affecting other
     * callers.
     */
    fun titleThemes(): List<ThemeModel> = listOf(
        ThemeModel(hotRewriteId(), arrayListOf(input("爆款标题", "输入想要仿写的爆款标题", 100))),
        ThemeModel(optimizeId(), arrayListOf(input("原标题", "输入需要优化的标题", 100)))
    )

    fun contentThemes(): List<ThemeModel> = listOf(
        ThemeModel(hotRewriteId(), arrayListOf(input("爆款正文", "输入想要仿写的爆款正文", 2000))),
        ThemeModel(optimizeId(), arrayListOf(input("原正文", "输入需要优化的正文", 2000)))
    )

    private fun input(title: String, hint: String, maxLength: Int) = CusInputLayout.InputConfig().apply {
        // The title gets the (必填) suffix and a trailing space, while emptyTip keeps the bare
        // title: 原标题 shows as 原标题(必填) and its tip is 原标题.
        this.title = "$title(必填) "
        this.hint = hint
        this.maxLength = maxLength
        this.key = "content"
        this.emptyTip = title
    }
}
