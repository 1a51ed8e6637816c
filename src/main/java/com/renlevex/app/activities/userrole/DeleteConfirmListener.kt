/*
 * Confirms deletion of one role entry. It deletes the entry through the fragment's view model,
 * removes it from the fragment's shared list, then updates the grid.
 */
package com.renlevex.app.activities.userrole

import android.app.Dialog
import app.privacy.DialogHelper
import com.priveria.app.R
import com.selladex.lib_base.widgets.recycler.RecyclerViewWrap
import com.renlevex.app.db.model.RoleContentInfo

class DeleteConfirmListener(
    private val fragment: UserRoleInfoFragment,
    private val info: RoleContentInfo,
    private val position: Int
) : DialogHelper.DialogCallback {

    override fun onOk(dialog: Dialog?, text: String?, extra: Any?) {
        dialog?.dismiss()
        fragment.viewModel.deleteRole(info)
        // Removing from contentList before notifyItemRemoved matters, because the adapter reads
        // this list directly and its size must already match.
        fragment.contentList.remove(info)
        fragment.adapter?.notifyItemRemoved(position)
        fragment.requireView().findViewById<RecyclerViewWrap>(R.id.rvList).updateEmptyState()
    }
}
