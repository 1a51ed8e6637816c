package chatkit.model

import com.calnotix.chatui.enity.MessageInfo

/**
 * A message the user sends, posted on LiveEventBus "event_send_msg"; isSendFail marks one the word
 * check rejected.
 */
class SendMessageEvent(val message: MessageInfo, val isSendFail: Boolean) {
    companion object {
        const val KEY = "event_send_msg"
    }
}
