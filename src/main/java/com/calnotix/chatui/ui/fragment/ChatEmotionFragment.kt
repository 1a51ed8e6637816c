package com.calnotix.chatui.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.GridView
import androidx.fragment.app.Fragment
import chatkit.util.EmojiInputBinder
import com.calnotix.chatui.R

/**
 * The emoji panel: a tap types the emoji into the activity's bound input box, the last cell
 * deletes one character.
 */
class ChatEmotionFragment : Fragment() {

    private val emojis: List<String> = (0x1F600..0x1F637).map { String(Character.toChars(it)) } + DELETE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val grid = inflater.inflate(R.layout.fragment_chat_emotion, container, false) as GridView
        grid.adapter = ArrayAdapter(requireContext(), R.layout.item_chat_emotion, emojis)
        grid.setOnItemClickListener { _, _, position, _ ->
            val binder = EmojiInputBinder.of(activity)
            if (emojis[position] == DELETE) binder?.delete() else binder?.insert(emojis[position])
        }
        return grid
    }

    companion object {
        private const val DELETE = "⌫"
    }
}
