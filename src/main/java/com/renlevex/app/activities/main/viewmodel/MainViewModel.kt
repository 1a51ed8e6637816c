/*
 * Passes category and user-info requests to HttpService, and finds or creates the current user's
 * question chat room in the local chat database.
 */
package com.renlevex.app.activities.main.viewmodel

import app.config.UserManager
import app.db.DbManager
import app.db.entity.RoomInfo
import com.selladex.lib_base.base.BaseViewModel
import com.renlevex.app.activities.chat.IMActivity
import com.renlevex.app.net.HttpService

class MainViewModel : BaseViewModel() {
    private val chatDao = DbManager.chatDao

    fun fetchCategories(call: (List<String>) -> Unit) {
        HttpService.fetchCategories(call)
    }
    fun getQuestionChat(): IMActivity.ChatLauncher.ChatParam? {
        val qType = "99".toInt()
        // The room is looked up by type and the current user id.
        var room = chatDao.queryRoom(qType, UserManager.userIdString)
        if (room == null) {
            val newRoom = RoomInfo().apply {
                type = qType
                userId = UserManager.userIdString
                title = "提问"
            }
            // After the insert, the room is queried again so that room.id comes from the stored
            // row.
            chatDao.insertRoom(newRoom )
            room = chatDao.queryRoom(qType, UserManager.userIdString)
        }
        // Returns null if even the second query finds no room.
        room ?: return null
        return IMActivity.ChatLauncher.ChatParam(
            room.id.toString(),
            "提问",
            qType
        )
    }
    fun checkLogin( call: (Boolean) -> Unit ) {
        if (UserManager.isLoggedIn){
            // The message is dropped and only the success flag reaches the caller.
            HttpService.fetchUserInfo  { success: Boolean, msg: String -> call(success ) }
        } else{
            // When the user is not logged in, false is reported at once, with no network call.
            call(false)
        }
    }
    fun onUserIdChanged (uId: Int){

    }
}
