/*
 * Room entity for table xhy_room; id is stored in column roomId and is assigned by the database
 * when inserted as 0.
 */
package app.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.model.type.ContentType

@Entity(tableName = "xhy_room")
class RoomInfo {
    // 在代码中取用的名称
    @PrimaryKey(autoGenerate = true) // 主键
    @ColumnInfo(name = "roomId") // 数据库中真实列名
    var id: Long = 0L

    var type: Int = ContentType.OTHER.code

    var userId: String = ""

    var title = ""
}
