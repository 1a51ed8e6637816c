/*
 * Compares dotted version strings and shows an update dialog built from a VersionModel.
 * showUpdateDialog turns literal backslash-n sequences in the model's text into line breaks, then
 * shows a VersionDialog. The dialog binds the title, the text and up to two update buttons. When
 * the update is forced, it cannot be cancelled and shows no close button. Both update buttons hand
 * off to another app through ACTION_VIEW intents, one for the model's web URL and one for a market
 * page for the model's package name.
 */
package app.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.selladex.lib_base.R
import com.selladex.lib_base.utils.VersionModel

object VersionChecker {
    /**
     * Returns new minus current, with parts weighted 10000, 100 and 1, so a positive result means
     * newVersion is higher. Both strings must have exactly three parts, or the result is 0.
     * Non-numeric parts count as 0. For example, "1.2.3" against "1.3.0" gives 10300 - 10203 = 97.
     * The weighting assumes the second and third parts stay below 100.
     */
    fun compareVersions(curVersion: String, newVersion: String): Int {
        val oldVersionParts = curVersion.split(".")
        val newVersionParts = newVersion.split(".")
        var result = 0
        if (oldVersionParts.size == newVersionParts.size && newVersionParts.size == 3) {
            val cur = (oldVersionParts[0].toIntOrNull() ?: 0) * 10000 + (oldVersionParts[1].toIntOrNull()
                ?: 0) * 100 + (oldVersionParts[2].toIntOrNull() ?: 0)
            val new = (newVersionParts[0].toIntOrNull() ?: 0) * 10000 + (newVersionParts[1].toIntOrNull()
                ?: 0) * 100 + (newVersionParts[2].toIntOrNull() ?: 0)
            result = new - cur
        }
        return result
    }


    fun showUpdateDialog(mActivity: Activity, model: VersionModel) {
        // 处理占位符换行符
        model.context = model.context.replace("\\n", "\n")
        VersionDialog(mActivity, model).show()
    }


    class VersionDialog(context: Context, private val model: VersionModel) : Dialog(context, R.style.Theme_Dialog_1_transparent) {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.base_custom_version_layout)
            bindViews()
            // Cancelling is allowed exactly when the update is not forced, which covers back
            // presses and, where the theme permits, touches outside the dialog.
            setCancelable(!model.force) // 强制更新不允许取消
        }

        private fun bindViews() {
            // 设置标题
            findViewById<TextView>(R.id.tv_title)?.let { tvTitle ->
                tvTitle.text = if (model.title.isNullOrEmpty()) "版本更新" else model.title
            }

            // 设置更新内容
            findViewById<TextView>(R.id.tv_context)?.let { tvContext ->
                tvContext.visibility = View.VISIBLE
                tvContext.text = model.context
            }

            // 设置网页更新按钮
            findViewById<View>(R.id.tv_web)?.let { tvWeb ->
                tvWeb.visibility = if (model.updateType == 2 || model.updateType == 3) View.VISIBLE else View.GONE
                tvWeb.setOnClickListener { onWebClick(it) }
            }

            // 设置市场更新按钮
            findViewById<View>(R.id.tv_market)?.let { tvMarket ->
                tvMarket.visibility = if (model.updateType == 1 || model.updateType == 3) View.VISIBLE else View.GONE
                tvMarket.setOnClickListener { onMarketClick(it) }
            }

            // 设置关闭按钮
            findViewById<View>(R.id.iv_close)?.let { ivClose ->
                ivClose.visibility = if (model.force) View.GONE else View.VISIBLE
                ivClose.setOnClickListener { onCloseClick(it) }
            }
        }

        /**
         * 打开网页更新链接
         */
        private fun onWebClick(view: View) {
            openUrl(context, model.webUrl)
        }

        /**
         * 打开应用市场
         */
        private fun onMarketClick(view: View) {
            // pgn is used as the package name in the market URI built by openMarket.
            openMarket(context, model.pgn)
        }

        /**
         * 关闭对话框
         */
        private fun onCloseClick(view: View) {
            dismiss()
        }

        /**
         * 打开应用市场
         * @param context 上下文
         * @param pName 包名
         * @return 是否成功打开
         */
        fun openMarket(context: Context, pName: String): Boolean {
            try {
                val url = "market://details?id=" + pName
                val marketIntent = Intent(Intent.ACTION_VIEW)
                marketIntent.data = Uri.parse(url)
                // If no installed app can handle the intent, startActivity throws. The catch below
                // then makes the method return false.
                context.startActivity(marketIntent)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * 打开网页链接
         * @param context 上下文
         * @param url 链接地址
         * @return 是否成功打开
         */
        fun openUrl(context: Context, url: String): Boolean {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                // The same exception handling applies here: a URL that no app can open results in
                // false rather than a crash.
                context.startActivity(intent)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
    }
}
