/*
 * Gates logging behind a process-wide flag that starts off, and forwards messages to a single
 * Logger. Every method except errorTagged logs only while the flag is on. errorTagged writes an
 * error with "_eTrue" appended to its tag in both states.
 */
package app.log

object LogController {
    private var enabled = false
    private val logger = Logger()

    fun debug(tag: String = "MyDebug-LogX", s: String?) {
        if (isEnabled()) logger.debug(tag, s)
    }

    fun error(tag: String, s: String?) {
        if (isEnabled()) logger.error(tag, s)
    }

    fun errorWithThrowable(tag: String, s: String?, e: Throwable?) {
        if (isEnabled()) logger.errorWithThrowable(tag, s, e)
    }

    fun errorTagged(tag: String, s: String?) {
        if (isEnabled()) {
            errorSuffixed(tag, s)
        } else {
            // For example, the tag "Net" is logged as "Net_eTrue" even while logging is disabled.
            logger.error("${tag}_eTrue", s) // 仍输出
        }
    }

    fun info(tag: String, s: String?) {
        if (isEnabled()) logger.info(tag, s)
    }

    /**
     * 是否显示日志
     */
    fun isEnabled(): Boolean = enabled

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * 在tag最后加后缀
     */
    private fun errorSuffixed(tag: String, s: String?) {
        // Null or empty messages are dropped here. The disabled branch of errorTagged passes them
        // straight to Logger, which drops them as well.
        if (s.isNullOrEmpty()) return
        if (isEnabled()) {
            logger.error("${tag}_eTrue", s)
        } else {
            logger.error("${tag}_eTrue", s)
        }
    }
}
