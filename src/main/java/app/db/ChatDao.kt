/*
 * Room DAO for chat rooms, messages and role content. Every insert replaces an existing row with
 * the same primary key instead of failing.
 */
package app.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.db.entity.RoomInfo
import com.calnotix.chatui.enity.MessageInfo
import com.renlevex.app.db.model.RoleContentInfo

@Dao
interface ChatDao {


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMessage(element: MessageInfo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRoom(roomInfo: RoomInfo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRoleContent(contentInfo: RoleContentInfo)

    /**
     * Returns null when no room matches type and user; if several match, Room returns the first
     * row.
     */
    @Query("SELECT * FROM xhy_room WHERE type =:type AND userId=:userId")
    fun queryRoom(type: Int, userId: String): RoomInfo?

    @Query("SELECT * FROM xhy_message WHERE roomId =:id ORDER BY time ASC ")
    fun queryMessages(id: String): List<MessageInfo>


    /**
     * Filters by parent, child and user ids and lists the newest content first, unlike messages,
     * which come oldest first.
     */
    @Query("SELECT * FROM xhy_role_content WHERE pId =:pId AND childId=:cId  AND userId=:userId ORDER BY time DESC ")
    fun queryRoleContents(pId: String, cId: String, userId: String): List<RoleContentInfo>

    @Delete
    fun deleteRoleContent(contentInfo: RoleContentInfo)
}
