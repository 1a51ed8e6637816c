package app.prompter.scroll

/**
 * 速度计算参数
 */
internal class ScrollSpeedParam(
    /**
     * 每调整一次需要用的时间
     */
    var scrollInTimeMillis: Long,
    /**
     * 滚动的像素数
     */
    var scrollPixels: Int
)
