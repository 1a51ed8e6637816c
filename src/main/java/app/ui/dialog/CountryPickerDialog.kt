/*
 * Full-screen dialog that lists the countries from ConfigManager and puts a check mark on the one
 * matching curCode. onCreate inflates the layout and hands the RecyclerView to setupCountryList.
 * That method wraps each country in a BaseSelectModel, flags the current one and attaches an
 * adapter that binds the name, code and mark. Tapping a row dismisses the dialog and then passes
 * that row's CountryModel to okCall. A tap does not change the selection flags.
 */
package app.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigManager
import com.priveria.app.R
import com.selladex.lib_base.widgets.recycler.BaseSelectModel
import com.selladex.lib_base.widgets.recycler.BaseViewHolder
import com.selladex.lib_base.widgets.recycler.SimpleBaseAdapter
import com.renlevex.app.manager.CountryModel

internal class CountryPickerDialog(
    private val mContext: Context,
    private val curCode: String,
    private var okCall: (countryModel: CountryModel) -> Unit
) :
    AlertDialog(mContext, R.style.style_full_screen_dialog) {


    /**
     * A null RecyclerView, as when the layout lacks R.id.list, skips setup and leaves the dialog
     * empty.
     */
    private fun setupCountryList(list: RecyclerView?) {

        list?.apply {
            layoutManager = LinearLayoutManager(mContext)
            // Every entry starts unselected. The result is copied into an ArrayList and handed to
            // the adapter.
            val data = ConfigManager.getCountryList().map {
                return@map BaseSelectModel(false, it)
            }
                .let {
                    return@let ArrayList(it)
                }

            // The entry whose code is curCode gets the check mark. If no entry has that code, no row
            // is marked.
            val selModel = data.firstOrNull { return@firstOrNull it.mData.code == curCode }
            selModel?.selected = true


            adapter =
                SimpleBaseAdapter(mContext, R.layout.recycle_item_country, data, object :
                    SimpleBaseAdapter.AdapterListener<BaseSelectModel<CountryModel>> {
                    override fun onViewHolderCreated(holder: BaseViewHolder<BaseSelectModel<CountryModel>>) {
                        super.onViewHolderCreated(holder)

                        // Registers the whole row view as the holder's click target.
                        holder.setClickListener(holder.itemView)
                    }

                    override fun onItemBound(
                        holder: BaseViewHolder<BaseSelectModel<CountryModel>>,
                        item: BaseSelectModel<CountryModel>,
                        position: Int
                    ) {
                        holder.getView<TextView>(R.id.tv_title)?.apply {
                            text = item.mData.name
                        }
                        holder.getView<TextView>(R.id.tv_code)?.apply {
                            text = item.mData.code
                        }
                        holder.getView<View>(R.id.iv_done)?.apply {
                            // INVISIBLE rather than GONE keeps the mark's space, so rows stay
                            // aligned whether or not they are selected.
                            visibility = if (item.selected) View.VISIBLE else View.INVISIBLE
                        }
                    }

                    override fun onItemClick(
                        holder: BaseViewHolder<BaseSelectModel<CountryModel>>,
                        item: BaseSelectModel<CountryModel>,
                        subView: View
                    ) {
                        super.onItemClick(holder, item, subView)

                        // The dialog closes before okCall runs, so the callback sees it already
                        // dismissed.
                        dismiss()
                        okCall(item.mData)
                    }

                    override fun onItemLongClick(
                        holder: BaseViewHolder<BaseSelectModel<CountryModel>>,
                        model: BaseSelectModel<CountryModel>,
                        subView: View
                    ): Boolean {
                        return super.onItemLongClick(holder, model, subView)
                    }

                })

        }


    }

    /**
     * The list is set up only after setContentView, because findViewById needs the inflated
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_country)

        val list = findViewById<RecyclerView>(R.id.list)
        setupCountryList(list)
    }

}
