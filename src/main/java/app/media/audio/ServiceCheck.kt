/*
 * Runs a sensitive-word check on a TextView's text and charges one use of the user's quota for it.
 * check first stops on no network or no access, then matches the configured warn words against the
 * text and holds a loading dialog for the rest of a three-second window. After that it charges the
 * use through minusUserInfo, colours the matches and shows a dialog with the match count.
 */
package app.media.audio

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import app.common.ToastUtils2
import app.config.ConfigManager
import app.config.Router
import app.config.UserManager
import app.log.LogController
import app.privacy.MatchInfo
import app.privacy.TextHelper
import app.ui.dialog.LoadingDialog
import app.ui.dialog.SensitiveWordDialog
import com.blankj.utilcode.util.NetworkUtils
import com.renlevex.app.net.HttpService

object ServiceCheck {

    /**
     * Charges one use on the server and, only on an ok response, updates the local count via
     * consumeAiWarn before running the callback; on failure it only logs, so the callback does not
     * run.
     */
    fun minusUserInfo(callback: (() -> Unit)?) {
        // Max-level users skip this request, so their quota is not consumed; the callback
        // still runs.
        if(UserManager.isMaxLevel()) {
            callback?.invoke()
            return
        }
        HttpService.reduceOneUse {
            if (it?.isOk() == true) {
                UserManager.consumeAiWarn()
                callback?.invoke()
            } else {
                LogController.error("MyDebug", "minusUserInfo---->失败;${it?.msg}")
            }
        }
    }

    fun check(activity: Activity, contentView: TextView, callback: (() -> Unit)? = null) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.show(activity, "当前无网络,请检查网络")
            callback?.invoke()
            return
        }

        if (!UserManager.hasAiWarnAccess()) {
            Router.showQuotaExceeded(activity)
            callback?.invoke()
            return
        }

        // Blank text ends the check with no dialog, no charge and no callback.
        val userInput = contentView.text.trim().toString()
        if (userInput.isEmpty()) return
        val loadingDialog = LoadingDialog(activity, 2131427427).also { it.show() }
        val startTime = System.currentTimeMillis()
        // Matching runs on the untrimmed text, so match indices line up with the TextView content
        // that highlightRanges later colours.
        val matches = ConfigManager.loadWarnWords().let { TextHelper.findAllMatches(it, contentView.text.toString()) }
        // keep the loading dialog visible for at least 3 seconds
        val delay = maxOf(0L, 3000L - (System.currentTimeMillis() - startTime))
        contentView.postDelayed({
            // A screen left during the wait has no window for dialogs; the check is still counted.
            if (activity.isDestroyed) {
                minusUserInfo(callback)
                return@postDelayed
            }
            loadingDialog.dismiss()
            minusUserInfo(callback)
            highlightRanges(contentView, matches)
            SensitiveWordDialog(activity, matches.size).apply {
                setOnDismissListener {
                    onDismiss(it)
                }
            }.show()
        }, delay)
    }

    private fun onDismiss(it: DialogInterface) {

    }

    private fun highlightRanges(textView: TextView, ranges: List<MatchInfo>) {
        // 1. 检查非空
        if (ranges.isEmpty()) return

        // Starting from the current text keeps its content; each match gets its own colour span
        // from startIndex up to, not including, endIndex.
        val spannable = SpannableStringBuilder(textView.text)

        for (range in ranges) {
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF1919")),
                range.startIndex,
                range.endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        textView.text = spannable
    }
}
