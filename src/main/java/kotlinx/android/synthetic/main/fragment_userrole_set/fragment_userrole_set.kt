// The views that the removed kotlin-android-extensions plugin gave for fragment_userrole_set, looked
// up by id; like the plugin's, they are null once the fragment has no view.
package kotlinx.android.synthetic.main.fragment_userrole_set

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.priveria.app.R

/**
 * view is null before onCreateView and after onDestroyView, so these return null then; Class.cast
 * passes null through and throws only on a view of another type.
 */
val Fragment.tabLayout get() = TabLayout::class.java.cast(view?.findViewById(R.id.tabLayout))
val Fragment.viewPager get() = ViewPager2::class.java.cast(view?.findViewById(R.id.viewPager))
