/*
 * Connects the chat screen to the chat DAO and the HTTP service. It checks content remotely, saves
 * and loads messages by room, and sends a message to get a reply. Network and query work is
 * launched in viewModelScope on the IO dispatcher, so pending jobs end with the ViewModel. Loaded
 * message lists are handed back on the main dispatcher, while HTTP results reach callers without a
 * dispatcher switch.
 */
package com.renlevex.app.activities.chat

import android.content.Context

import androidx.lifecycle.viewModelScope

import app.thread.BackgroundTaskHelper

import app.common.ToastUtils2
import app.core.App
import app.db.ChatDao
import app.db.DbManager

import com.calnotix.chatui.enity.MessageInfo
import com.selladex.lib_base.base.BaseViewModel
import com.renlevex.app.net.HttpService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UIViewModel : BaseViewModel() {

    private val chatRepo: ChatDao = DbManager.chatDao

    fun checkMsg(context: Context, content: String, call: (statusCode: Int, errMsg: String) -> Unit) {
        // Empty content is rejected locally with code -1, and no request is made.
        if (content.isEmpty()) {
            call(-1, "内容不能为空")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            HttpService.checkContent(content) {
                // A null response is reported as code -1 with an empty message.
                call(it?.code ?: -1, it?.msg ?: "")
            }
        }
    }

    /**
     * 插入一条聊天消息
     */
    fun saveMessage(message: MessageInfo) {
        // Runs on the caller's thread, unlike the other methods, which launch on IO.
        chatRepo.insertMessage(message)
    }

    /**
     * 根据房间id查询所有消息
     */
    fun loadMessagesByRoomId(roomId: String, call: (list: List<MessageInfo>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val list = chatRepo.queryMessages(roomId)
            withContext(Dispatchers.Main) {
                call(list)
            }
        }
    }

    fun sendMsgInfo(messageInfo: MessageInfo, themeId: String, groupId: String, sendName: String, call: (success: Boolean, reply: String, failTips: String, isBanWord: Boolean, msg: MessageInfo) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            HttpService.createChatContent(messageInfo.roomTitle, themeId, messageInfo.content, groupId, sendName) {
                // A null response leaves content null and msg empty, and its code is not -5430, so
                // the toast below fires with an empty text.
                val content = it?.data
                val msg = it?.msg ?: ""

                // 只有 content == null，并且错误码不是 -5430时才需要显示 错误内容
                if (content == null && it?.code != -5430) {
                    BackgroundTaskHelper.executeTask {
                        ToastUtils2.show(App.appContext, msg)
                    }
                }
                // Success means data was present; code -5430 both skips the toast and sets
                // isBanWord, and reply falls back to an empty string.
                call(content != null, content?.content ?: "", msg, it?.code == -5430, messageInfo)
            }
        }
    }
}
