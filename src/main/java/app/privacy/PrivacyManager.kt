/*
 * Gates the app on the user accepting the user agreement and privacy policy, and remembers that
 * choice. showDialog opens a DialogX message dialog whose custom view gets a title, the agreement
 * text from appendAgreement with two tappable links, and Exit and Agree buttons. Agree stores the
 * flag through setAgreed, runs App.instance.initAfterAgreement and reports true, while Exit only
 * reports false. isAgreed and setAgreed share one lazily created KvStore kept in this object.
 */
package app.privacy

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.KvStore
import app.config.Router
import app.core.App
import app.dialog.CustomViewBinder
import com.kongzue.dialogx.dialogs.MessageDialog
import com.umeng.umzid.R

object PrivacyManager {

    /**
     * Created on the first getPrefs call from that context's application context, then reused for
     * every later call.
     */
    private var sharedPrefs: KvStore? = null
    private val userPrivacyKey= "KEY_USER_PRIVACY"

    fun isAgreed(mContext: Context): Boolean {
        val spf = getPrefs(mContext)
        spf?.run {
            // Stays false until setAgreed has stored true, and nothing here writes false back.
            return getBoolean(userPrivacyKey, false)
        }
        return false
    }

    private fun getPrefs(context: Context): KvStore?{
        if(sharedPrefs == null){
            sharedPrefs = KvStore(context.applicationContext)
        }
        return sharedPrefs
    }

    fun setAgreed(mContext: Context){
        val sp = getPrefs(mContext)
        sp?.run {
            put(userPrivacyKey, true)
        }
    }

    /**
     * Appends to whatever the view already shows, in this order: greeting with the app name,
     * agreement_desc_1, user-agreement link, agreement_desc_2, privacy-policy link, a full stop,
     * then agreement_desc_3.
     */
    private fun appendAgreement(view: TextView){
        val context = view.context
        view.append("欢迎使用${context.getString(R.string.app_name)}APP！")
        view.append(context.getString(R.string.agreement_desc_1))
        val userAgreement = SpannableString("《用户使用协议》")
        // The span covers the whole bracketed title, draws it in R.color.red with no underline,
        // and opens the matching page through Router when tapped.
        userAgreement.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                Router.instance.openUserAgreement(context)
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, R.color.red)
                ds.isUnderlineText = false
            }
        }, 0, userAgreement.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.append(userAgreement)
        // LinkMovementMethod is what routes taps to ClickableSpan; without it the links would be
        // drawn but ignore clicks.
        view.movementMethod= LinkMovementMethod.getInstance()
        view.append(context.getString(R.string.agreement_desc_2))
        val privacyPolicy = SpannableString("《隐私政策》")
        privacyPolicy.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                Router.instance.openPrivacyPolicy(context)
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, R.color.red)
                ds.isUnderlineText = false
            }
        }, 0, privacyPolicy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.append(privacyPolicy)
        view.append("。")
        view.movementMethod= LinkMovementMethod.getInstance()
        view.append(context.getString(R.string.agreement_desc_3))
    }

    fun showDialog(mContext: Context, title: String, message: String, call: (ok: Boolean) -> Unit) {
        val dialog = MessageDialog.build()
        // setCancelable(false) below keeps back presses and outside taps from closing the dialog,
        // so only the two buttons end it.
        dialog.setCustomView(object : CustomViewBinder<MessageDialog>(R.layout.dablog_custom_view) {
            override fun bindView(dialog: MessageDialog?, v: View?) {
                v?.findViewById<TextView>(R.id.tv_title)?.text = title
                v?.findViewById<TextView>(R.id.tv_message)?.let {
                    appendAgreement(it)
                }
                v?.findViewById<TextView>(R.id.btn_cancel)?.let {
                    it.text = "退出"
                    it.setOnClickListener {
                        dialog?.dismiss()
                        call(false)
                    }
                }
                v?.findViewById<TextView>(R.id.btn_ok)?.let {
                    it.text = "同意"
                    // The flag is stored before initAfterAgreement and the callback run, so both
                    // already see isAgreed return true.
                    it.setOnClickListener {
                        dialog?.dismiss()
                        setAgreed(mContext)
                        App.instance.initAfterAgreement()
                        call(true)
                    }
                }
            }
        }).setCancelable(false).show()
    }

}
