/*
 * Thin view-model layer over the DbManager singleton for role content records: one call deletes a
 * record, the other lists the records matching an item's pId and id for the current user.
 */
package com.renlevex.app.activities.userrole.viewmodel

import app.config.UserManager
import app.db.DbManager

import com.selladex.lib_base.base.BaseViewModel
import com.renlevex.app.activities.main.model.ItemInfoModel
import com.renlevex.app.db.model.RoleContentInfo

class UserRoleInfoViewModel : BaseViewModel() {

    fun deleteRole(item: RoleContentInfo) {
        val db = DbManager.getInstance()
        db.deleteRoleContent(item)
    }

    fun listRoles(model: ItemInfoModel): List<RoleContentInfo> {
        val db = DbManager.getInstance()
        // Results are filtered by the item's pId and id plus the logged-in user's id string, so
        // records saved under another user never appear.
        return db.queryRoleContents(model.pId, model.id, UserManager.getUserIdString())
    }

}
