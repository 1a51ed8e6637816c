package com.calnotix.chatui.adapter.v2

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import chatkit.listener.ChatItemListener
import com.bumptech.glide.Glide
import com.calnotix.chatui.R
import com.calnotix.chatui.enity.LinkModel
import com.calnotix.chatui.enity.MessageInfo
import com.google.gson.Gson
import java.io.File

/**
 * The chat list over the caller's own list: type 1 received, 2 sent, 3 a divider between
 * conversations. A received message with no text yet shows animated dots, driven by typingHandler.
 * addItem(item) adds a row, setListener(listener) sets the click listener.
 */
class SampleChatAdapter(private val list: ArrayList<MessageInfo>) : RecyclerView.Adapter<SampleChatAdapter.Holder>() {

    var typingHandler: Handler? = Handler(Looper.getMainLooper())

    private var listener: ChatItemListener? = null

    fun addItem(item: MessageInfo) {
        list.add(item)
    }

    fun setListener(listener: ChatItemListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = list.size

    override fun getItemViewType(position: Int): Int = when (list[position].type) {
        2, 3 -> list[position].type
        else -> 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = when (viewType) {
            2 -> R.layout.item_chat_send
            3 -> R.layout.item_chat_divider
            else -> R.layout.item_chat_received
        }
        val holder = Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
        if (viewType != 3) bindListeners(holder)
        return holder
    }

    private fun bindListeners(h: Holder) {
        fun click(view: View?, call: (ChatItemListener, View, Int) -> Unit) = view?.setOnClickListener { v ->
            val pos = h.adapterPosition
            if (pos != RecyclerView.NO_POSITION) listener?.let { call(it, v, pos) }
        }
        fun longClick(view: View?, call: (ChatItemListener, View, Int) -> Unit) = view?.setOnLongClickListener { v ->
            val pos = h.adapterPosition
            if (pos != RecyclerView.NO_POSITION) listener?.let { call(it, v, pos) }
            true
        }
        click(h.itemView) { l, v, p -> l.onBlankClick(v, p) }
        longClick(h.itemView) { l, v, p -> l.onMenuAtItem(v, p) }
        click(h.header) { l, _, p -> l.onHeaderClick(p) }
        longClick(h.header) { l, v, p -> l.onMenuAtAvatar(v, p) }
        longClick(h.content) { l, v, p -> l.onMenuAtContent(v, p) }
        longClick(h.bubble) { l, v, p -> l.onMenuAtBubble(v, p) }
        click(h.image) { l, v, p -> l.onImageClick(v, p) }
        click(h.file) { l, v, p -> l.onFileClick(v, p) }
        click(h.voice) { l, v, p -> l.onVoiceClick(v as ImageView, p) }
    }

    override fun onBindViewHolder(h: Holder, position: Int) {
        val msg = list[position]
        if (msg.type == 3) return
        h.typing?.let { typingHandler?.removeCallbacks(it) }
        h.typing = null
        h.header?.setImageResource(msg.headerResId)
        h.content?.visibility = View.GONE
        h.image?.visibility = View.GONE
        h.voice?.visibility = View.GONE
        h.file?.visibility = View.GONE
        when (msg.fileType) {
            "image" -> h.image?.let {
                it.visibility = View.VISIBLE
                Glide.with(it).load(File(msg.filepath ?: "")).into(it)
            }
            "voice" -> h.voice?.let {
                it.visibility = View.VISIBLE
                it.setImageResource(if (msg.type == 2) R.drawable.v6 else R.drawable.v3)
            }
            "file" -> h.file?.let {
                it.visibility = View.VISIBLE
                it.text = File(msg.filepath ?: "").name
            }
            else -> h.content?.let {
                it.visibility = View.VISIBLE
                it.text = msg.content
                if (msg.type == 1 && msg.content.isEmpty()) startTyping(h, it)
            }
        }
        h.sending?.visibility = if (msg.sendState == 3) View.VISIBLE else View.GONE
        h.failed?.visibility = if (msg.sendState == 4) View.VISIBLE else View.GONE
        bindLinks(h, msg)
    }

    private fun startTyping(h: Holder, view: TextView) {
        var dots = 0
        val tick = object : Runnable {
            override fun run() {
                dots = dots % 3 + 1
                view.text = ".".repeat(dots)
                typingHandler?.postDelayed(this, 400)
            }
        }
        h.typing = tick
        tick.run()
    }

    /** Suggested questions (mJson, a LinkModel list) under a received message; a tap sends one. */
    private fun bindLinks(h: Holder, msg: MessageInfo) {
        val box = h.links ?: return
        box.removeAllViews()
        val links = msg.mJson?.let { runCatching { Gson().fromJson(it, Array<LinkModel>::class.java) }.getOrNull() }
        box.visibility = if (links.isNullOrEmpty()) View.GONE else View.VISIBLE
        links?.forEach { link ->
            val item = LayoutInflater.from(box.context).inflate(R.layout.item_chat_link, box, false) as TextView
            item.text = link.title
            item.setTextColor(runCatching { Color.parseColor(msg.mJsonColor) }.getOrDefault(Color.BLUE))
            item.setOnClickListener { listener?.onSendText(it, link.title) }
            box.addView(item)
        }
    }

    override fun onViewRecycled(holder: Holder) {
        holder.typing?.let { typingHandler?.removeCallbacks(it) }
        holder.typing = null
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val header: ImageView? = view.findViewById(R.id.iv_header)
        val bubble: LinearLayout? = view.findViewById(R.id.ll_bubble)
        val content: TextView? = view.findViewById(R.id.tv_content)
        val image: ImageView? = view.findViewById(R.id.iv_image)
        val voice: ImageView? = view.findViewById(R.id.iv_voice)
        val file: TextView? = view.findViewById(R.id.tv_file)
        val links: LinearLayout? = view.findViewById(R.id.ll_links)
        val sending: View? = view.findViewById(R.id.pb_sending)
        val failed: View? = view.findViewById(R.id.tv_send_fail)
        var typing: Runnable? = null
    }
}
