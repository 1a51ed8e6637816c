package app.dialog

import android.view.View
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * Binds a DialogX dialog's custom layout: DialogX inflates layoutResId and hands the view to bindView.
 */
abstract class CustomViewBinder<D>(layoutResId: Int) : OnBindView<D>(layoutResId) {
    abstract fun bindView(dialog: D?, v: View?)

    override fun onBind(dialog: D, v: View) = bindView(dialog, v)
}
