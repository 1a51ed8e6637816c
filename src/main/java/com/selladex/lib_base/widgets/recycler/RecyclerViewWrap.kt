/*
 * Wraps a RecyclerView in a FrameLayout together with an empty container (fl_empty) and a loading
 * container (fl_loading), all from custom_wrap_recyclerview. refresh first picks the content or
 * empty page from the adapter's current item count, then notifies the adapter. showEmpty and
 * showContent each hide the loading container and show exactly one of the other two.
 */
package com.selladex.lib_base.widgets.recycler

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.selladex.lib_base.R

class RecyclerViewWrap(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        // Init blocks and property initializers run in declaration order, so the layout has to be
        // inflated here, before recyclerView looks up rv_list_wrap.
        inflate(context, R.layout.custom_wrap_recyclerview, this)
    }
    // 绑定话view操作
    // Throws if the layout has no rv_list_wrap view.
    val recyclerView: RecyclerView =findViewById(R.id.rv_list_wrap)

    // 刷新界面事件
    fun refresh(){
        // The page choice uses itemCount as it stands before notifyDataSetChanged, so the data
        // must already be updated when refresh is called.
        updateEmptyState()
        recyclerView.adapter?.notifyDataSetChanged()
    }

    // 更新空页面状态
    fun updateEmptyState(){
        // A missing adapter counts as zero items, which shows the empty page.
        val itemCount = recyclerView.takeIf {
            it.adapter !=null
        }?.adapter?.itemCount ?: 0
        if(itemCount > 0){
            showContent()
        }else{
            showEmpty()
        }
    }

    // 设置空页面状态
    fun setEmptyView(layoutId:Int, listener: OnClickListener?){
        // Old empty content is cleared first, so repeated calls replace the layout instead of
        // stacking layouts.
        findViewById<FrameLayout>(R.id.fl_empty).also{
            it.removeAllViews()
        }
        // With a layoutId of 0 or less the container stays empty, but the click listener below is
        // still applied.
        if (layoutId>0)
            inflate(context, layoutId, findViewById(R.id.fl_empty))
        // Passing a null listener removes any earlier click handler from the empty container.
        findViewById<FrameLayout>(R.id.fl_empty).setOnClickListener(listener)
    }

    // 显示空页面
    fun showEmpty(){
        recyclerView.visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_empty).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fl_loading).visibility = View.GONE
    }


    // 显示核心页面
    fun showContent(){
        recyclerView.visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fl_empty).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_loading).visibility = View.GONE
    }

    //显示loading页面
    fun setLoadingView(layoutId:Int) {
        findViewById<FrameLayout>(R.id.fl_loading).removeAllViews()
        inflate(context, layoutId, findViewById(R.id.fl_loading))
    }
}
