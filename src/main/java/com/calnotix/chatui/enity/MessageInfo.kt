/*
 * Room entity in table xhy_message describing one chat message; fields marked transient are
 * display-only, and Room does not store them.
 */
package com.calnotix.chatui.enity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.calnotix.chatui.R
import com.selladex.lib_base.utils.IKeepAll

@Entity(tableName = "xhy_message")
class MessageInfo : IKeepAll {
    @ColumnInfo(name = "msgId")
    @PrimaryKey
    var msgId: Long = System.nanoTime()
    var roomId: Long = 0
    var type: Int = 0
    /**
     * Stored as epoch milliseconds written as decimal text.
     */
    var time: String = System.currentTimeMillis().toString()//消息的发送时间
    var content: String = ""
    var header: String? = null//头像的地址
    var groupId:String = ""
    var sendState: Int = 0
    var filepath: String? = null
    var mimeType: String? = null
    var fileType: String? = null
    var voiceTime: Long = 0 // 语音时长
    @Transient
    var roomTitle: String = ""
    @Transient
    var headerResId = R.drawable.ic_header
    //json的内容
    var mJson: String? = null
    @Transient
    var mJsonColor: String = "#FFD663"
}
