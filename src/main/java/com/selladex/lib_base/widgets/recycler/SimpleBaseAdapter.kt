/*
 * Adapter that inflates one layout for every row, binds each position's element of mData into a
 * BaseViewHolder, and hands row setup to an optional AdapterListener. Each holder runs
 * onViewHolderCreated while it is being constructed, which is the place to register click views.
 * Those clicks then go through the one shared itemListener to the AdapterListener's click methods.
 * The list passed in is stored as given, not copied.
 */
package com.selladex.lib_base.widgets.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class SimpleBaseAdapter<T>(mContext: Context, private var layoutId: Int,
                           private var mData:ArrayList<T>,    // 指定类型
                           private var listener: AdapterListener<T>?
): RecyclerView.Adapter<BaseViewHolder<T>>() {
    //自定义接口监听事件
    interface AdapterListener<T>{

        /**
         * Called after holder.bind, so the holder already carries this item when a click arrives.
         */
        fun onItemBound(holder: BaseViewHolder<T>, item: T, position: Int)

        // 可调用独立设置监听事件
        fun onViewHolderCreated(holder:BaseViewHolder<T>){}

        // 默认空实现
        fun onItemClick(holder: BaseViewHolder<T>, item:T, view:View){}

        /**
         * Returning false by default leaves the long press unconsumed.
         */
        fun onItemLongClick(holder: BaseViewHolder<T>, item:T, view: View): Boolean{
            return false
        }
    }

    private val inflater = LayoutInflater.from(mContext)


    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        // position has to be a valid index into mData; an index outside it throws.
        val model = mData[position]
        holder.bind(model, itemListener)
        // 完成 设置参数
        listener?.onItemBound(holder, model,position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> {
        // 获取view
        val root = inflater.inflate(layoutId,parent,false)
        // The lambda runs inside the BaseViewHolder constructor, so onViewHolderCreated finishes
        // before the holder is returned.
        val holder = BaseViewHolder(root){
            // 独立设置监听事件
            listener?.onViewHolderCreated(it)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    //监听事件对应回调属性
    private val itemListener = object :BaseViewHolder.ItemListener<T>{
        // A single object serves every holder; the item and holder come in as arguments, not as
        // captured state.
        override fun onItemClick(view: View, item: T, holder: BaseViewHolder<T>) {
            // 主要进行监听事件 转发到外层
            listener?.onItemClick(holder, item, view)
        }

        // When there is no AdapterListener, the null result takes the run branch and the method
        // returns false.
        override fun onItemLongClick(view: View, item: T, holder: BaseViewHolder<T>): Boolean {
            //模块内部调用 列表item 注册 长按事件
            listener?.onItemLongClick(holder, item, view)?.let {
                return it
            }?:run{
                return false
            }
        }
    }
}
