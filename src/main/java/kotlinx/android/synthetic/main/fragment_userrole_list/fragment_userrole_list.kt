// The view that the removed kotlin-android-extensions plugin gave for fragment_userrole_list, looked
// up by id; like the plugin's, it is null once the fragment has no view.
package kotlinx.android.synthetic.main.fragment_userrole_list

import androidx.fragment.app.Fragment
import com.priveria.app.R
import com.selladex.lib_base.widgets.recycler.RecyclerViewWrap

/**
 * Class.cast passes a null lookup through as null, and throws ClassCastException when the id
 * belongs to a view that is not a RecyclerViewWrap.
 */
val Fragment.rvList get() = RecyclerViewWrap::class.java.cast(view?.findViewById(R.id.rvList))
