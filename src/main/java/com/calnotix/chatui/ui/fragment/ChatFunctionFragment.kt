package com.calnotix.chatui.ui.fragment

import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import chatkit.model.SendMessageEvent
import com.calnotix.chatui.R
import com.calnotix.chatui.enity.MessageInfo
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.File

/**
 * The function panel: picks a picture or a file, copies it into the app's cache and sends it as a
 * chat message (SendMessageEvent on "event_send_msg").
 */
class ChatFunctionFragment : Fragment() {

    private var pickType = "image"

    private val picker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { sendFile(it, pickType) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_chat_function, container, false)
        view.findViewById<View>(R.id.tv_pick_image).setOnClickListener { pick("image", "image/*") }
        view.findViewById<View>(R.id.tv_pick_file).setOnClickListener { pick("file", "*/*") }
        return view
    }

    private fun pick(type: String, mime: String) {
        pickType = type
        picker.launch(mime)
    }

    private fun sendFile(uri: Uri, type: String) {
        val resolver = requireContext().contentResolver
        val dir = File(requireContext().cacheDir, "chat").apply { mkdirs() }
        Thread {
            val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            } ?: "${System.currentTimeMillis()}"
            val file = File(dir, "${System.currentTimeMillis()}_$name")
            val copied = runCatching {
                resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            }.isSuccess
            if (!copied) return@Thread
            val message = MessageInfo().apply {
                content = name
                fileType = type
                filepath = file.absolutePath
                mimeType = resolver.getType(uri)
            }
            LiveEventBus.get(SendMessageEvent.KEY, SendMessageEvent::class.java).post(SendMessageEvent(message, false))
        }.start()
    }
}
