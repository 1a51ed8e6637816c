/*
 * Room entity for table xhy_role_content, also Serializable so a record can travel in intents,
 * holding a role's ids, owner, text and timestamps.
 */
package com.renlevex.app.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.selladex.lib_base.utils.IKeepAll

import java.io.Serializable

@Entity(tableName = "xhy_role_content")
class RoleContentInfo : Serializable, IKeepAll {

    /**
     * Defaults to creation time in milliseconds unless the caller assigns an id.
     */
    @PrimaryKey @ColumnInfo(name = "id")
    var id: Long = System.currentTimeMillis()

    var pId = ""


    var childId = ""


    var userId = ""


    var title = ""


    var content = ""


    var conditions = ""


    var model_json = ""


    /**
     * Creation time stored as a decimal string of milliseconds.
     */
    var time = System.currentTimeMillis().toString()

}
