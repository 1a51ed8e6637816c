package chatkit.listener

import android.view.View
import android.widget.ImageView

/**
 * Taps and long presses on the rows of the chat list (SampleChatAdapter).
 */
interface ChatItemListener {
    fun onBlankClick(view: View, position: Int)
    fun onImageClick(view: View, position: Int)
    fun onSendText(view: View?, content: String?)
    fun onMenuAtItem(view: View, position: Int)
    fun onFileClick(view: View, position: Int)
    fun onVoiceClick(imageView: ImageView, position: Int)
    fun onMenuAtAvatar(view: View, position: Int)
    fun onMenuAtContent(view: View, position: Int)
    fun onMenuAtBubble(view: View, position: Int)
    fun onHeaderClick(position: Int)
}
