/*
 * Plain holder for an account's profile, counters, token and speaker list; the timestamps start at
 * -1 and token and spkList at null until filled.
 */
package com.renlevex.app.db.model

import com.selladex.lib_base.utils.IKeepAll

class UserModel: IKeepAll {
    var id: Int = 0
    var phone = ""
    var wxid = ""
    var nickname = ""
    var aiWarnNum = 0
    var aiChatNum = 0
    var token: String? = null
    var createTime: Long = -1
    var updateTime: Long = -1
    var levelEndTime: Long = -1
    var vipSurplusWord = 0
    var surplusWord = 0
    var surplusSpkSize = 0
    var maxLevelId = 0
    var spkList: List<UserSpkModel>? = null
}
