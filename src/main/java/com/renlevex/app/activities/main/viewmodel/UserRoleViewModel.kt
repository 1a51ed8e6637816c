/*
 * Passes parent-item and item-info loads on to ContentRepository and hands the caller's callback
 * through unchanged. Results arrive as nullable lists.
 */
package com.renlevex.app.activities.main.viewmodel

import app.net.repo.ContentRepository
import com.selladex.lib_base.base.BaseViewModel
import com.renlevex.app.activities.main.model.ItemInfoModel
import com.renlevex.app.activities.main.model.ItemParentModel

class UserRoleViewModel : BaseViewModel() {
    fun loadParentItems(call: (List<ItemParentModel>?) -> Unit) {
        ContentRepository.fetchParentItems(call)
    }
    fun loadItemInfos(pId: String, type: String, call: (List<ItemInfoModel>?) -> Unit) {
        // pId and type are passed on exactly as given.
        ContentRepository.fetchItems(pId, type, call)
    }

}
