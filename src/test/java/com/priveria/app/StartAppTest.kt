/*
 * Drives the app from a cold start under Robolectric. launch() resolves the launcher activity from
 * the package manager and brings it to resumed. Each test then taps the privacy dialog by its
 * visible text and checks what follows. Before each test, TestApp resets state that objects kept
 * from earlier tests and starts a BackendServer the app is pointed at; the After method stops that
 * server. Views are found with all(), a depth-first walk of the view tree.
 */
package com.priveria.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.core.App
import com.google.android.material.tabs.TabLayout
import com.renlevex.app.activities.main.fragments.UserRoleFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer
import java.io.FileOutputStream

/**
 * Starts the app as its users do: the manifest's application, then its MAIN/LAUNCHER activity, and
 * writes a picture of the screen to app/target/screen.png (the README's start command).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartAppTest {

    private lateinit var server: BackendServer

    /** The backend stand-in is started first, and the app pointed at it by its own debug-address setting. */
    @Before
    fun freshProcess() {
        TestApp.freshProcess()
        server = TestApp.backend()
    }

    @After
    fun stop() = server.stop()

    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        // Resolved from the manifest rather than named, so the test follows whichever activity is
        // declared MAIN/LAUNCHER; the !! fails the test if there is none.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Loaded by name because the intent only names the class, which makes the cast unchecked.
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() runs create, start, post-create, resume and visible; idling the main looper then
        // delivers anything posted during start, such as the privacy dialog.
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun startShowsPrivacyDialogThenTabsOnAgreement() {
        val activity = launch()
        assertFalse(App.isPrivacyAgreed())
        click(find(activity.window.decorView, "同意"))
        ShadowLooper.idleMainLooper()
        assertTrue(App.isPrivacyAgreed())
        val tabs = activity.findViewById<TabLayout>(R.id.tabView)
        // Tab slots whose TextView is empty are dropped, so only the three titles are compared.
        assertEquals(listOf("首页", "角色", "我的"), texts(tabs).filter { it.isNotEmpty() })
        assertEquals(5, activity.findViewById<RecyclerView>(R.id.rv_theme).adapter!!.itemCount)
        val v = activity.window.decorView
        // Real drawing needs the NATIVE graphics mode set on the class, and the decor view has a
        // size only after setup laid it out; the output path is relative to the working directory.
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        FileOutputStream("target/screen.png").use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // 角色: the picker, its tabs filled from the backend stand-in
        tabs.getTabAt(1)!!.select()
        // A fixed one-second wait: the predicate never holds, so settle pumps the looper until its
        // timeout while the role tabs arrive from the backend.
        TestApp.settle(1000) { false }
        // first{} throws if no UserRoleFragment is attached, which fails the test.
        val roles = (activity as AppCompatActivity).supportFragmentManager.fragments.first { it is UserRoleFragment }.requireView()
        assertTrue(texts(roles.findViewById(R.id.tabLayout)).containsAll(listOf("我的", "全部", "写文案")))
    }

    @Test
    fun decliningPrivacyFinishes() {
        val activity = launch()
        click(find(activity.window.decorView, "退出"))
        ShadowLooper.idleMainLooper()
        // Declining must finish the activity and leave the agreement unset.
        assertTrue(activity.isFinishing)
        assertFalse(App.isPrivacyAgreed())
    }

    private fun click(v: View) {
        assertTrue(v.performClick())
    }

    /**
     * Only shown views with exactly this text qualify; first throws NoSuchElementException when
     * none does.
     */
    private fun find(root: View, text: String): View =
        all(root).first { it is TextView && it.text.toString() == text && it.isShown }

    private fun texts(root: View) = all(root).filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * Pre-order: the root comes before its children, so an ancestor always precedes its
     * descendants.
     */
    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
}
