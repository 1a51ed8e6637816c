package chatkit.widget

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import chatkit.model.SendMessageEvent
import com.blankj.utilcode.util.KeyboardUtils
import com.calnotix.chatui.R
import com.calnotix.chatui.enity.MessageInfo
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * The chat input bar: send button, new-conversation button, and the emoji/function panel (the
 * activity's vp_view pager, opened by iv_emoji/iv_add in the input layout). A send goes through
 * the listener's text check and is then posted as a SendMessageEvent.
 */
class KeyboardHelper private constructor(private val activity: Activity) {

    interface Listener {
        fun onSendHelp()
        fun isSending(): Boolean
        fun checkText(content: String?, resultCallback: ResultCallback?)
    }

    interface ResultCallback {
        /** pass: the text may go out; isSendFail: it is recorded as a rejected send. */
        fun onResult(pass: Boolean, msg: String?, isSendFail: Boolean)
    }

    private var inputLayout: View? = null
    private var recyclerView: RecyclerView? = null
    private var editText: EditText? = null
    private var sendButton: View? = null
    private var newGroupView: View? = null
    private var panel: ViewPager? = null
    private var listener: Listener? = null

    fun setInputLayout(view: View?) { inputLayout = view }
    fun setRecyclerView(view: RecyclerView?) { recyclerView = view }
    fun setEditText(view: EditText?) { editText = view }
    fun setSendButton(view: View) { sendButton = view }
    fun setNewGroupView(view: View) { newGroupView = view }
    fun setListener(listener: Listener) { this.listener = listener }

    fun setup() {
        panel = activity.findViewById(R.id.vp_view)
        inputLayout?.findViewById<View>(R.id.iv_emoji)?.setOnClickListener { togglePanel(0) }
        inputLayout?.findViewById<View>(R.id.iv_add)?.setOnClickListener { togglePanel(1) }
        editText?.setOnClickListener { hidePanels() }
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { sendButton?.isEnabled = !s.isNullOrBlank() }
        })
        sendButton?.isEnabled = !editText?.text.isNullOrBlank()
        sendButton?.setOnClickListener { send() }
        newGroupView?.setOnClickListener {
            if (listener?.isSending() != true) listener?.onSendHelp()
        }
    }

    /** false hides the soft keyboard, true shows it for the input box. */
    fun setPanelEnabled(enabled: Boolean) {
        val et = editText ?: return
        if (enabled) KeyboardUtils.showSoftInput(et) else KeyboardUtils.hideSoftInput(et)
    }

    fun hidePanels() {
        panel?.visibility = View.GONE
    }

    /** Back closes an open panel first. */
    fun consumeBackPress(): Boolean {
        if (panel?.visibility == View.VISIBLE) {
            hidePanels()
            return true
        }
        return false
    }

    private fun togglePanel(page: Int) {
        val pager = panel ?: return
        if (pager.visibility == View.VISIBLE && pager.currentItem == page) {
            hidePanels()
            return
        }
        setPanelEnabled(false)
        pager.currentItem = page
        pager.visibility = View.VISIBLE
        recyclerView?.adapter?.let { recyclerView?.scrollToPosition(it.itemCount - 1) }
    }

    private fun send() {
        val content = editText?.text?.toString()?.trim().orEmpty()
        val l = listener ?: return
        if (content.isEmpty() || l.isSending()) return
        l.checkText(content, object : ResultCallback {
            override fun onResult(pass: Boolean, msg: String?, isSendFail: Boolean) {
                if (!pass && !isSendFail) return
                activity.runOnUiThread {
                    editText?.setText("")
                    val message = MessageInfo().apply {
                        this.content = content
                        fileType = "text"
                    }
                    LiveEventBus.get(SendMessageEvent.KEY, SendMessageEvent::class.java).post(SendMessageEvent(message, !pass))
                }
            }
        })
    }

    companion object {
        fun create(activity: Activity) = KeyboardHelper(activity)
    }
}
