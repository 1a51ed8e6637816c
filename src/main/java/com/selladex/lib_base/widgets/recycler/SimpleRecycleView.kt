/*
 * A RecyclerView that builds its own single-layout adapter from a binder lambda and reads rows
 * only from its internal items list. setItems copies the list and notifies the adapter only if one
 * exists. Items set before setItemLayout are still shown, because the adapter attached later reads
 * the same list. Whether a row gets a click handler is decided at bind time, from whether
 * itemClickListener is set at that moment.
 */
package com.selladex.lib_base.widgets.recycler

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SimpleRecycleView<T>(context: Context, attrs: AttributeSet?): RecyclerView(context, attrs) {

    // 范型参数实现通用化

    private var adapter: RecyclerView.Adapter<SimpleViewHolder>? = null

    /**
     * This is a copy of the last list passed to setItems; changing the caller's list later has no
     * effect until setItems is called again.
     */
    private val items = ArrayList<T>()

    /**
     * When this is null, rows are bound with no click handler at all.
     */
    private var itemClickListener: ((SimpleViewHolder,Int, T) -> Unit)? = null

    /**
     * itemBinder binds every row; itemClickListener is the click callback.
     */
    fun setItemLayout(layoutId: Int, itemBinder: (SimpleViewHolder,Int, T) -> Unit){
        // Each call builds and attaches a new adapter; layoutId and itemBinder are captured and
        // used for every row.
        adapter = object: RecyclerView.Adapter<SimpleViewHolder>(){
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): SimpleViewHolder {
                val root = LayoutInflater.from(parent.context).inflate(layoutId,parent, false)
                return SimpleViewHolder(root)
            }

            private fun handleItemClick(holder: SimpleViewHolder, position:Int, item:T, v: View){
                // A click calls itemClickListener with the values captured at bind time.
                itemClickListener?.invoke(holder , position, item)
            }

            // 对齐数据 完成Holderview 进行绑定
            override fun onBindViewHolder(
                holder: SimpleViewHolder,
                position: Int
            ) {
                // getOrNull skips a position past the end of items instead of throwing. That row
                // keeps whatever it last showed, along with its old click handler.
                items.getOrNull(position)?.let { item ->
                    itemBinder(holder, position,item)
                    //设置点击事件
                    if(itemClickListener != null) {
                        holder.itemView.setOnClickListener {
                            handleItemClick(holder, position, item, it)
                        }
                    }else{
                        // Clearing the handler keeps a recycled holder from firing a click that
                        // was registered for a row it showed earlier.
                        holder.itemView.setOnClickListener(null)
                    }
                }
            }

            override fun getItemCount(): Int {
                return items.size
            }
        }
        setAdapter(adapter)
    }
    // 添加 item数据
    fun setItems(list:List<T>){
        items.clear()
        items.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    // 外部添加注册点击事件
    fun setItemClickListener(call: (SimpleViewHolder, Int, T) -> Unit) {
        // Rows that are already bound keep their current handler, or lack of one, until they are
        // bound again, for example after setItems.
        itemClickListener = call
    }

    class SimpleViewHolder(view: View):RecyclerView.ViewHolder(view){

        /**
         * Cache for getView, keyed by view id.
         */
        val views = HashMap<Int,View>()

        fun <T:View?> getView(id: Int): T?{
            // On a miss it searches itemView and stores the result, so each id that is found is
            // searched only once per holder.
            return (views[id]as T)?:let {
                //找不到view时，从itemview中查找
                val view=itemView.findViewById<View>(id)
                views[id] = view
                view
            } as T
        }


    }
}
