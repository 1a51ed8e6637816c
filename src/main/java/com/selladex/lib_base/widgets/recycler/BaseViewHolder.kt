/*
 * Holds one RecyclerView row, caches its child views by id, and passes clicks on to an
 * ItemListener along with the item from the latest bind. The onCreated callback runs once inside
 * the constructor, which is where callers register views through setClickListener or
 * setLongClickListener. Those handlers read data and listener only when the click happens, so a
 * click before the first bind does nothing and a long click returns false.
 */
package com.selladex.lib_base.widgets.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

// rv通用HolderVh
open class BaseViewHolder<D>(view: View, onCreated: ((holder: BaseViewHolder<D>) -> Unit)?) :
    RecyclerView.ViewHolder(view) {

    private var data: D? = null
    private var listener: ItemListener<D>? = null

    /**
     * Cache used by getView. A null entry does not count as a hit, so that id is searched in
     * itemView again on the next call.
     */
    private val views = HashMap<Int, View?>()

    init {
        // This runs before any bind, so handlers registered here must not expect data to be set
        // yet.
        onCreated?.invoke(this)
    }

    /**
     * The adapter calls this again each time the holder is reused. Overwriting data here makes
     * handlers registered earlier report the current item.
     */
    fun bind(data: D, listener: ItemListener<D>){
        this.data = data
        this.listener = listener

    }

    private companion object{
        private fun <D> onClick(holder: BaseViewHolder<D>, view: View) {
            val item = holder.data
            if (item != null) {
                holder.listener?.onItemClick(view, item, holder)
            }
        }

        /**
         * The listener's answer is returned only when both listener and data are set. Otherwise it
         * returns false and the long press is not consumed.
         */
        private fun <D> onLongClick(holder: BaseViewHolder<D>, view: View): Boolean {
            holder.listener?.let {
                holder.data?.let {   item ->
                    return it.onItemLongClick(view, item, holder)
                }
            }
            return false
        }
    }

    /**
     * A null view is ignored. Calling this again on the same view replaces its earlier handler.
     */
    fun setClickListener(view: View?){
        view?.setOnClickListener {
            onClick(this, it)
        }

    }
    fun setLongClickListener(view: View?){
        view?.setOnLongClickListener {
            onLongClick(this, it)
        }
    }

    fun <T: View?> getView(id: Int):T{
        // On a cache miss it searches itemView and stores the result, so later calls for a found
        // id skip findViewById.
        return (views[id] as? T?)?:let {
            //找不到view时，从itemview中查找
            val view=itemView.findViewById<View?>(id)
            views[id] = view
            view
        } as T
    }

    // 解耦点击事件
    interface ItemListener<T>{
        fun onItemClick(view: View, item:T, holder:BaseViewHolder<T>)

        fun onItemLongClick(view: View, item: T, holder:BaseViewHolder<T>): Boolean
    }

}
