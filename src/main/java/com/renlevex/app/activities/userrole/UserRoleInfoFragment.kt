/*
 * Shows one item's header, an exam text tab and a two-column grid of role entries, and lets the
 * user add, open or delete entries. contentList is shared state: refreshList refills it from
 * viewModel.listRoles on start and on bus refresh events, the adapter reads it directly, and
 * DeleteConfirmListener removes from it. Both adding and tapping an entry go through openAiCreate,
 * which stamps the user id before routing. viewModel is lateinit, so initData must run before
 * onStart calls refreshList.
 */
package com.renlevex.app.activities.userrole

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.common.JsonUtils
import app.common.ToastUtils2
import app.common.loadPath
import app.common.loadWithOptions
import app.config.Router
import app.config.UserManager
import app.network.UrlUtils
import app.privacy.DialogHelper
import app.privacy.LiveEventKeys
import com.blankj.utilcode.util.TimeUtils
import com.priveria.app.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selladex.lib_base.widgets.recycler.BaseViewHolder
import com.selladex.lib_base.widgets.recycler.RecyclerViewWrap
import com.selladex.lib_base.widgets.recycler.SimpleBaseAdapter
import com.renlevex.app.activities.AppBaseFragment
import com.renlevex.app.activities.main.model.ItemInfoModel
import com.renlevex.app.activities.main.model.ItemParentModel
import com.renlevex.app.activities.userrole.viewmodel.UserRoleInfoViewModel
import com.renlevex.app.db.model.RoleContentInfo
import java.util.Date

/**
 * itemInfo may be null. The header then stays unbound, the list stays empty, and pressing add only
 * shows a toast.
 */
class UserRoleInfoFragment(private var itemInfo: ItemInfoModel? = null) : AppBaseFragment() {

    /**
     * Assigned in initData. Any access before that throws because the property is lateinit.
     */
    lateinit var viewModel: UserRoleInfoViewModel
    /**
     * Stays null until setupRecycler runs. DeleteConfirmListener uses a null-safe call on it.
     */
    var adapter: SimpleBaseAdapter<RoleContentInfo>? = null
    /**
     * Passed to the adapter as its data, so callers must change it in place and never replace it.
     */
    val contentList = ArrayList<RoleContentInfo>()

    companion object {
        // Besides building the fragment, this records the item's pId as the current parent item in
        // UserManager before returning.
        fun newInstance(model: ItemInfoModel):UserRoleInfoFragment{
            val obj = UserRoleInfoFragment(model)
            val parentItem = ItemParentModel()
            parentItem.id = model.pId
            UserManager.instance.updateParentItem(parentItem)
            return obj
        }
    }

    override fun initData() {
        super.initData()
        // The factory needs the Application, and the !! throws if the base class returns none.
        viewModel = ViewModelProvider(viewModelStore, ViewModelProvider.AndroidViewModelFactory(getApplication()!!)).get(UserRoleInfoViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()
        refreshList()
        // The tab is chosen from the freshly loaded list. With zero entries the exam scroll view
        // is shown, otherwise the grid is shown.
        switchTab(contentList.isNotEmpty())
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Not logged in: open the login page
        if (!UserManager.instance.isLoggedIn()) {
            // The login page is opened, but setup below still runs for the not-logged-in user.
            Router.instance.openLogin(requireContext())
        }

        setupViews()
        observeRefreshEvent()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this::onBackClick)
        requireView().findViewById<ImageView>(R.id.iv_add_content).setOnClickListener(this::onAddClick)
    }

    private fun observeRefreshEvent() {
        val eventBus = LiveEventBus.get(LiveEventKeys.keys.refreshEventKey(), Boolean::class.java)
        // The observer is bound to this fragment's lifecycle. The posted Boolean is ignored, and
        // any post triggers a full reload.
        eventBus.observe(this) { refresh ->
            onRefreshEvent(refresh)
        }
    }

    private fun onBackClick(view: View) {
        // Clears the current item in UserManager first, then posts true on the back key for
        // whatever observes it.
        UserManager.instance.saveCurrentItem(null)
        LiveEventBus.get(LiveEventKeys.keys.backEventKey(), Boolean::class.java).post(true)
    }

    private fun onAddClick(view: View) {
        // The copy into a local lets the null check smart-cast, since itemInfo is a mutable
        // property.
        val info = itemInfo
        if (info == null) {
            ToastUtils2.instance.show(requireContext(), "参数不对")
            return
        }
        // 新增信息
        val contentInfo = RoleContentInfo()
        // The new entry is linked to the item through pId and childId. It also carries the whole
        // item serialized as JSON in model_json.
        contentInfo.pId = info.pId
        contentInfo.childId = info.id
        val json = JsonUtils.gson.toJson(info)
        contentInfo.model_json = json
        openAiCreate(contentInfo)
    }

    private fun onRefreshEvent(refresh: Boolean?) {
        refreshList()
    }

    private fun onRefreshClick(view: View) {
        refreshList()
    }

    private fun refreshList() {
        // The list is cleared first. So a null itemInfo or a null result from listRoles leaves the
        // grid empty rather than stale.
        contentList.clear()
        val info = itemInfo
        if (info != null) {
            var items = viewModel.listRoles(info)
            if (items != null) {
                contentList.addAll(items)
            }
        }
        requireView().findViewById<RecyclerViewWrap>(R.id.rvList).refresh()
    }

    internal fun openAiCreate(info: RoleContentInfo) {
        // Does nothing if the fragment is no longer attached to an activity.
        val activity = activity ?: return
        info.userId = UserManager.instance.getUserIdString()
        Router.instance.openAiCreate(activity, info)
    }

    private fun switchTab(isListOpen: Boolean) {
        if (isListOpen){
            requireView().findViewById<RecyclerViewWrap>(R.id.rvList).visibility = View.VISIBLE
            requireView().findViewById<ScrollView>(R.id.ll_exam).visibility = View.GONE
        }else{
            requireView().findViewById<RecyclerViewWrap>(R.id.rvList).visibility = View.GONE
            requireView().findViewById<ScrollView>(R.id.ll_exam).visibility = View.VISIBLE
        }
        // The two tab labels always carry opposite selected states, which mark the visible pane.
        requireView().findViewById<TextView>(R.id.tv_list).isSelected = isListOpen
        requireView().findViewById<TextView>(R.id.tv_exam).isSelected = !isListOpen
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_role_info
    }


    private fun setupRecycler() {
        val recyclerViewWrap = requireView().findViewById<RecyclerViewWrap>(R.id.rvList)
        recyclerViewWrap.recyclerView.let { rv ->
            rv.layoutManager = GridLayoutManager(context, 2)
            adapter = SimpleBaseAdapter(
                requireContext(),
                R.layout.item_role_content_list,
                contentList,
                object : SimpleBaseAdapter.AdapterListener<RoleContentInfo> {

                    override fun onViewHolderCreated(holder: BaseViewHolder<RoleContentInfo>) {
                        super.onViewHolderCreated(holder)
                        // Click and long click are attached to the whole item view, which routes
                        // both to onItemClick and onItemLongClick below.
                        holder.setClickListener(holder.itemView)
                        holder.setLongClickListener(holder.itemView)
                    }

                    override fun onItemBound(
                        holder: BaseViewHolder<RoleContentInfo>,
                        item: RoleContentInfo,
                        position: Int
                    ) {
                        (holder.getView(R.id.tv_title) as TextView?)?.text = item.title
                        (holder.getView(R.id.tv_content) as TextView?)?.text =
                            item.content
                        (holder.getView(R.id.tv_time) as TextView?)?.text =
                            TimeUtils.date2String(Date(item.time.toLongOrNull() ?: System.currentTimeMillis()), "MM月dd日")
                    }

                    override fun onItemClick(
                        holder: BaseViewHolder<RoleContentInfo>,
                        item: RoleContentInfo,
                        view: View
                    ) {
                        super.onItemClick(holder, item, view)
                        openAiCreate(item)
                    }

                    override fun onItemLongClick(
                        holder: BaseViewHolder<RoleContentInfo>,
                        item: RoleContentInfo,
                        view: View
                    ): Boolean {
                        // The position is captured at long-press time and handed to the listener,
                        // which later removes the item at that index.
                        val position = holder.adapterPosition
                        // The !! on context throws if the fragment has detached before the long
                        // press is handled.
                        DialogHelper.showConfirmDialog(context!!, "确认删除当前信息吗?", callback = DeleteConfirmListener(this@UserRoleInfoFragment, item, position))
                        // Returning true consumes the long press.
                        return true
                    }
                }
            )
            rv.adapter = adapter
            // The empty view's action reloads the list through onRefreshClick.
            recyclerViewWrap.setEmptyView(R.layout.view_empty) { view -> onRefreshClick(view) }
        }
    }

    private fun bindHeader() {
        val item = itemInfo
        if (item != null) {
            // The background uses an error fallback resource if the download URL fails to load.
            requireView().findViewById<ImageView>(R.id.iv_bg).loadWithOptions(UrlUtils.buildDownloadUrl(item.infoIcon), errorRes = 2131165291)
            requireView().findViewById<ImageFilterView>(R.id.iv_header).loadPath(UrlUtils.buildDownloadUrl(item.userIcon))
            requireView().findViewById<TextView>(R.id.tv_title).text = item.title
            requireView().findViewById<TextView>(R.id.tv_desc).text = item.userDesc
            requireView().findViewById<TextView>(R.id.tv_exam_title).text = item.examTitle
            requireView().findViewById<TextView>(R.id.tv_exam_content).text = item.examContent
        }
    }

    private fun setupViews() {

        // The header is bound before the recycler is set up, and the tab listeners are attached
        // last. All three need requireView, so this runs only from onViewCreated.
        bindHeader()

        setupRecycler()

        requireView().findViewById<TextView>(R.id.tv_exam).setOnClickListener(this::onExamClick)
        requireView().findViewById<TextView>(R.id.tv_list).setOnClickListener(this::onListClick)
    }

    private fun onListClick(view: View) {
        switchTab(true)
    }

    private fun onExamClick(view: View) {
        switchTab(false)
    }

}
