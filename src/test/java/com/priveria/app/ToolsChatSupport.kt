/*
 * Stateless helpers that drive screens the way a user would: building MainActivity, tapping a tool
 * by its title, building the activity another one started, answering a picker, and reading toasts,
 * dialogs and visible texts. Everything reads the view tree through all(), a depth-first list of a
 * view and its descendants.
 */
package com.priveria.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renlevex.app.activities.main.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/** Helpers for ToolsTest and ChatTest: logging in through the login's own code, reading the screen. */
object ToolsChatSupport {
    fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Taps the 首页 tool whose title is [title], as its users do. */
    fun tapTool(main: MainActivity, title: String) {
        var v = all(main.window.decorView).first { it is TextView && it.text.toString() == title }
        // Titles are often plain TextViews inside a clickable row, so the walk climbs to the first
        // ancestor with a listener; it relies on one existing below the root.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    /** Builds the activity the given one started last. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T =
        Robolectric.buildActivity(cls, shadowOf(from).nextStartedActivity).setup().get().also { TestApp.settle(300) { false } }

    /** Answers the picker the activity started last, as the user picking [data] would. */
    fun pick(a: Activity, data: Uri) {
        val sent = shadowOf(a).nextStartedActivityForResult
        // Delivers RESULT_OK with the URI as data to the activity's result handler, as a returning
        // picker would.
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, Intent().setData(data))
        TestApp.settle(200) { false }
    }

    /**
     * Plain toasts carry text; toasts with their own view fall back to its first visible TextView.
     * Null when no toast was shown.
     */
    fun toast(): String? = ShadowToast.getLatestToast()?.let { ShadowToast.getTextOfLatestToast() ?: texts(it.view!!).firstOrNull() }

    /**
     * The visible texts joined by '|', or an empty string when no dialog was shown.
     */
    fun dialogText(): String = ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it).joinToString("|") } ?: ""

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun click(a: Activity, id: Int) = assertTrue(a.findViewById<View>(id).performClick())

    /**
     * Only each view's own visibility is checked, not its parents'.
     */
    fun texts(v: View) = all(v).filter { it is TextView && it.visibility == View.VISIBLE }.map { (it as TextView).text.toString() }

    fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
}
