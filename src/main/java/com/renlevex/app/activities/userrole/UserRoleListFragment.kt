/*
 * Shows one category's items in a two-column grid and records which item the user picks. setup
 * wires the adapter, subscribes only the mine page to the role-refresh event, and then calls
 * loadData. loadData picks its source from the parent id: the all tab fetches through the view
 * model and shuffles, the mine tab reads UserManager synchronously, and other tabs fetch by id and
 * type. Every path refills the shared items list and then calls refreshUi. Tapping a card calls
 * selectItem, which either stores the choice and posts both role events or opens the login screen.
 */
package com.renlevex.app.activities.userrole

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.recyclerview.widget.GridLayoutManager
import app.common.setImageUrl
import app.log.LogController
import app.core.App
import app.config.Router
import app.config.UserManager
import app.privacy.LiveEventKeys
import app.main.core.model.TypeConstants
import app.network.UrlUtils
import com.priveria.app.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selladex.lib_base.widgets.recycler.BaseViewHolder
import com.selladex.lib_base.widgets.recycler.RecyclerViewWrap
import com.selladex.lib_base.widgets.recycler.SimpleBaseAdapter
import com.renlevex.app.activities.AppBaseFragment
import com.renlevex.app.activities.main.model.ItemInfoModel
import com.renlevex.app.activities.main.model.ItemParentModel
import com.renlevex.app.activities.main.viewmodel.UserRoleViewModel
import kotlinx.android.synthetic.main.fragment_userrole_list.*

class UserRoleListFragment(val parentItem:ItemParentModel? = null) : AppBaseFragment() {


    companion object {

        fun newInstance(parentModel: ItemParentModel): UserRoleListFragment {
            return UserRoleListFragment(
                parentModel,
            )
        }
    }

    // The adapter is built with this exact instance, so loadData clears and refills it in place
    // instead of assigning a new list.
    private val items: ArrayList<ItemInfoModel> = ArrayList()

    lateinit var mViewModel: UserRoleViewModel

    var adapter: SimpleBaseAdapter<ItemInfoModel>? = null


    override fun initData() {
        super.initData()
        // loadData calls mViewModel for every tab except mine, so this lateinit assignment has to
        // happen before setup runs.
        mViewModel = ViewModelProvider(this@UserRoleListFragment, AndroidViewModelFactory(requireApplication()!!)).get(UserRoleViewModel::class.java)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_userrole_list
    }

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        setup()
    }

    // Does nothing while the fragment is detached from an activity. When the user is logged in, it
    // stores this tab's parent id in pendingText so TabsPopulator can select this tab again when
    // tabs are rebuilt. It also saves the item as the current and child item, then posts the
    // refresh event, which reloads every mine page, and the selected event.
    fun selectItem(itemInfoModel: ItemInfoModel) {
        activity?.let { activity ->
            if (UserManager.isLoggedIn()) {
                UserManager.pendingText = parentItem?.id
                UserManager.saveCurrentItem(itemInfoModel)
                UserManager.updateChildItem(itemInfoModel)
                LiveEventBus.get(LiveEventKeys.getRoleRefreshKey(), Boolean::class.java).post(true)
                LiveEventBus.get(LiveEventKeys.getRoleSelectedKey(), Boolean::class.java).post(true)

            } else {
                // 未登录 → 跳转登录页
                Router.openLogin(activity)
            }
        }
    }

    private fun setupRecycler() {

        // A span count of 2 gives two cards per row.
        rvList.recyclerView.layoutManager = GridLayoutManager(context, 2) // 一行显示2个

        adapter = SimpleBaseAdapter(
            requireContext(),
            R.layout.item_userrole_list,
            items, object : SimpleBaseAdapter.AdapterListener<ItemInfoModel> {
                override fun onViewHolderCreated(holder: BaseViewHolder<ItemInfoModel>) {
                    super.onViewHolderCreated(holder)
                    // 设置点击事件
                    holder.setClickListener(holder.itemView)
                }

                override fun onItemBound(
                    holder: BaseViewHolder<ItemInfoModel>,
                    item: ItemInfoModel,
                    position: Int
                ) {
                    // Items on the all and mine tabs can come from many parents. For those tabs
                    // the label looks up the item's own parent by pId in the App cache that
                    // TabsPopulator fills, and falls back to the tab title when no parent is
                    // found. Every other tab always shows its own title.
                    holder.getView<TextView>(R.id.tvTitleLabel)?.let { textView ->
                        parentItem?.let { itemParent ->
                            if(itemParent.id ==  TypeConstants.getAllId() || itemParent.id ==  TypeConstants.getMineId()){
                                textView.text = (App.findParentById(item.pId)?.title ?: itemParent.title).toString()
                            }else{
                                textView.text = itemParent.title.toString()
                            }
                        }
                    }

                    holder.getView<ImageView>(R.id.ivBg)?.let { imageView ->
                        imageView.setImageUrl(UrlUtils.getFullUrl(item.bgIcon), placeholderResId = R.drawable.placeholder_default)
                    }
                    holder.getView<ImageView>(R.id.ivAvatar)?.let { imageView ->
                        imageView.setImageUrl(
                            UrlUtils.getFullUrl(item.userIcon),
                            circleMarginWidth = imageView.context.resources.getDimensionPixelOffset(R.dimen.avatar_border_width)
                        )
                    }
                    holder.getView<TextView>(R.id.tvNickName)?.let { textView ->
                        textView.text = item.title
                    }
                    holder.getView<TextView>(R.id.tvInfo)?.let { textView ->
                        textView.text = item.context
                    }
                }

                override fun onItemClick(
                    holder: BaseViewHolder<ItemInfoModel>,
                    item: ItemInfoModel,
                    view: View
                ) {
                    super.onItemClick(holder, item, view)
                    selectItem(item)
                }

                override fun onItemLongClick(
                    holder: BaseViewHolder<ItemInfoModel>,
                    model: ItemInfoModel,
                    view: View
                ): Boolean {
                    return super.onItemLongClick(holder, model, view)
                }

            }
        )

        // The empty-state view offers a retry that simply runs loadData again.
        rvList.setEmptyView(R.layout.item_empty_state) {
            loadData()
        }
        rvList.recyclerView.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    fun setup() {
        setupRecycler()
        observeMineChanges()
        loadData()
    }

    private fun observeMineChanges() {
        // Only the mine page listens. The observer is bound to this fragment as the lifecycle
        // owner, so each refresh posted by selectItem on any page reloads it from UserManager.
        if(parentItem?.id == TypeConstants.getMineId()){
            // 监听角色列表刷新事件
            LiveEventBus.get(LiveEventKeys.getRoleRefreshKey(), Boolean::class.java).observe(this) {
                loadData()
            }
        }
    }

    private fun loadData() {
        LogController.error(logTag , "loadData----->"+ this)
        // Does nothing when parentItem is null, for example when the default constructor was used.
        parentItem?.let {
            if(it.id == TypeConstants.getAllId() ){
                mViewModel.loadItemInfos( it.id, it.type.toString() ){ itemList ->
                    val shuffled  =  shuffle(itemList)
                    items.clear()
                    if(shuffled != null) items.addAll(shuffled)
                    refreshUi()
                }
            }else if(it.id == TypeConstants.getMineId()){
                // The mine list is local data, so it is copied and the UI is refreshed
                // immediately, with no callback.
                val itemList  =  UserManager.getItemList()
                items.clear()
                items.addAll(itemList)
                refreshUi()
            }else{
                mViewModel.loadItemInfos( it.id, it.type.toString() ){ itemList ->
                    items.clear()
                    // A null result from the fetch leaves the list empty, so refreshUi shows the
                    // empty state.
                    if(itemList != null) items.addAll(itemList)
                    refreshUi()
                }
            }
        }
    }

    private fun refreshUi() {
        adapter?.notifyDataSetChanged()
        rvList?.updateEmptyState()
    }

    /**
     * 将列表随机排列
     */
    fun shuffle(list: List<ItemInfoModel>?): List<ItemInfoModel>? {
        // Copies the input so the caller's list is never modified. On each pass it removes an
        // element at a random index and appends it to the result. Math.random() is below 1, so the
        // index always falls in [0, size); with size 3 and a random value of 0.7, index 2 is
        // taken. Every element moves exactly once, and null input returns null.
        list?.let {
         val   tempList = ArrayList(list)
            var size = tempList.size
            var shuffleList = ArrayList<ItemInfoModel>()
            while (size > 0) {
                // 随机下标
                val randomIndex = (Math.random() * size).toInt()
                tempList.removeAt(randomIndex)?.let {
                    // 添加到 shuffleList
                    shuffleList.add(it)
                }
                size = tempList.size
            }
            return shuffleList
        }
        return list
    }
}
