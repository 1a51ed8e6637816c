/*
 * Tests the floating teleprompter that 去提词 opens in an overlay window from a BatchAiTextActivity
 * script, plus the speed maths in ScrollSpeedCalculator. sendScript builds a one-item script,
 * starts the batch screen with it and taps 去提词. floatWindow then finds the overlay among the views
 * the shadow window manager holds. Time moves with idleFor on the main looper, so countdowns and
 * scroll ticks run without real waiting, while the speed worked out in the background gets a short
 * real wait. Slider settings persist in MeetParamStore, which setUp clears, and tearDown dismisses
 * the window by its tag.
 */
package com.priveria.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import app.common.KvStore
import app.prompter.scroll.MeetParamStore
import app.prompter.scroll.ScrollSpeedCalculator
import app.prompter.scroll.ScrollSpeedParam
import com.lzf.easyfloat.EasyFloat
import com.renlevex.app.activities.aitext.BatchAiTextActivity
import com.renlevex.app.activities.main.MainActivity
import com.renlevex.app.manager.ScriptItemModel
import com.renlevex.app.manager.ScriptModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/** The floating teleprompter, opened from a batch script's 去提词. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PrompterTest {

    @Before
    fun setUp() {
        TestApp.freshProcess()
        TestApp.agreePrivacy()
        // MeetParamStore keeps the store it made in an earlier test's Application: start empty.
        (MeetParamStore::class.java.getDeclaredField("storage").apply { isAccessible = true }
            .get(null) as KvStore).remove(MeetParamStore.getKey())
    }

    @After
    fun tearDown() = EasyFloat.dismiss("TAG_FLOAT_TEXT")

    /**
     * Sixty lines, far taller than the window, so playing has room to scroll.
     */
    private val lines = (1..60).joinToString("\n") { "第${it}行提词内容" }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due; with 0 it runs only work
     * that is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Main screen up, then 去提词 on a stored batch script; returns the main activity. */
    private fun sendScript(text: String, main: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()): Activity {
        // One item holding the text is all 去提词 needs; KEY_DATA hands the model to the batch
        // screen.
        val script = ScriptModel("1700000000000").apply { scriptItems.add(ScriptItemModel("r1", "开场", text)) }
        val intent = Intent(RuntimeEnvironment.getApplication(), BatchAiTextActivity::class.java).putExtra("KEY_DATA", script)
        val batch = Robolectric.buildActivity(BatchAiTextActivity::class.java, intent).setup().get()
        batch.findViewById<View>(R.id.tv_right_for_bar).performClick()
        idle()
        return main
    }

    private fun floatWindow(): View? {
        val wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager::class.java)
        // The overlay is whichever added window view contains prompter_view; null means no window
        // is open.
        return Shadow.extract<ShadowWindowManagerImpl>(wm).views.firstOrNull { it.findViewById<View>(R.id.prompter_view) != null }
    }

    private fun drag(sb: SeekBar, fraction: Float) {
        // x sits at the given fraction of the track between the paddings, so 0 is the slider's
        // minimum and 1 its maximum.
        val x = sb.paddingLeft + (sb.width - sb.paddingLeft - sb.paddingRight) * fraction
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same x move the SeekBar to that point, as a tap would.
        sb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, sb.height / 2f, 0))
        sb.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, sb.height / 2f, 0))
    }

    @Test
    fun scriptOpensFloatingPrompterThatCountsDownScrollsAndKeepsSettings() {
        ShadowSettings.setCanDrawOverlays(true)
        sendScript(lines)
        val win = floatWindow()!!
        val text = win.findViewById<TextView>(R.id.tvContent_)
        val scroll = win.findViewById<ScrollView>(R.id.svContainer_)
        val countdown = win.findViewById<TextView>(R.id.tvTimeDown_)
        val play = win.findViewById<View>(R.id.ivPlay_)
        assertTrue(text.text.startsWith("第1行提词内容\n第2行"))
        assertEquals(52f, text.textSize) // level 8: 26sp at xhdpi

        play.performClick()
        idle()
        // The countdown starts at 3 and drops by one each second.
        assertEquals("3" to View.VISIBLE, countdown.text.toString() to countdown.visibility)
        idle(1000)
        assertEquals("2", countdown.text.toString())
        // 2.1 more seconds carry past the end of the three-second countdown, after which both the
        // countdown and the play button hide.
        idle(2100)
        assertEquals(View.GONE, countdown.visibility)
        assertEquals(View.GONE, play.visibility)
        TestApp.settle(300) { false } // the speed is worked out in the background
        idle(2000)
        val y = scroll.scrollY
        // More than 10 px in two seconds shows that it scrolls.
        assertTrue("scrolled $y", y > 10)

        text.performClick() // a tap stops
        idle(2000)
        // While stopped, two more seconds leave the position unchanged.
        assertEquals(y, scroll.scrollY)
        assertEquals(View.VISIBLE, play.visibility)
        text.performClick() // and starts again, now without a countdown
        idle(1000)
        assertTrue(scroll.scrollY > y)
        text.performClick()
        idle()

        win.findViewById<View>(R.id.iv_setting).performClick()
        idle()
        assertEquals(View.VISIBLE, win.findViewById<View>(R.id.rl_bottom).visibility)
        // The size slider goes to its maximum and the speed slider to its minimum.
        drag(win.findViewById(R.id.zdSb_), 1f)
        drag(win.findViewById(R.id.vd_sb_), 0f)
        // The speed label shows 100字/分, the level-0 speed.
        assertEquals("50号", win.findViewById<TextView>(R.id.top_cut_number_tips).text.toString())
        assertEquals("100字/分", win.findViewById<TextView>(R.id.top_cut_number_speed).text.toString())
        // 100 px at xhdpi (density 2) is 50 sp, matching the 50号 label.
        assertEquals(100f, text.textSize)
        val kept = MeetParamStore.load()
        assertEquals(20 to 0, kept.textSizeLevel to kept.speedLevel) // each slider keeps the other's value

        win.findViewById<View>(R.id.iv_close).performClick()
        // Closing removes the overlay window.
        assertNull(floatWindow())
    }

    @Test
    fun sidewaysSwipeIsNoTap() {
        ShadowSettings.setCanDrawOverlays(true)
        sendScript(lines)
        val win = floatWindow()!!
        val text = win.findViewById<TextView>(R.id.tvContent_)
        val t = SystemClock.uptimeMillis()
        // The finger moves 260 px sideways in one gesture. The text treats this as a swipe, so
        // neither the countdown nor playing starts.
        listOf(MotionEvent.ACTION_DOWN to 40f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 300f)
            .forEach { (action, x) -> text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, action, x, 100f, 0)) }
        idle(1000)
        assertEquals(View.GONE, win.findViewById<View>(R.id.tvTimeDown_).visibility)
        assertEquals(View.VISIBLE, win.findViewById<View>(R.id.ivPlay_).visibility)
    }

    @Test
    fun withoutOverlayPermissionNothingOpensUntilGranted() {
        ShadowSettings.setCanDrawOverlays(false)
        val main = sendScript(lines)
        assertNull(floatWindow())
        // Without the permission, the app opens the overlay settings screen for a result instead
        // of opening the window.
        val asked = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.action)
        // A cancelled result while the permission is still missing opens nothing.
        shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null)
        idle()
        assertNull(floatWindow())

        sendScript(lines, main)
        val again = shadowOf(main).nextStartedActivityForResult.intent
        // The permission is granted before the result comes back, so even a cancelled result opens
        // the window once canDrawOverlays is true.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(main).receiveResult(again, Activity.RESULT_CANCELED, null)
        idle()
        assertNotNull(floatWindow())
    }

    @Test
    fun shortTextDoesNotPlayAndScrollStopsAtTheEnd() {
        ShadowSettings.setCanDrawOverlays(true)
        val main = sendScript("一句话")
        var win = floatWindow()!!
        win.findViewById<View>(R.id.ivPlay_).performClick()
        // A single short line does not play: no countdown appears and the play button stays.
        idle(1000)
        assertEquals(View.GONE, win.findViewById<View>(R.id.tvTimeDown_).visibility)
        assertEquals(View.VISIBLE, win.findViewById<View>(R.id.ivPlay_).visibility)

        // 25 short lines give a scroll that 60 s of ticks runs to its end.
        sendScript((1..25).joinToString("\n") { "第${it}行" }, main)
        win = floatWindow()!!
        val text = win.findViewById<TextView>(R.id.tvContent_)
        val scroll = win.findViewById<ScrollView>(R.id.svContainer_)
        win.findViewById<View>(R.id.ivPlay_).performClick()
        // 3.1 s covers the countdown, and the real wait lets the background speed reach the ticks.
        idle(3100)
        TestApp.settle(300) { false }
        idle(60_000)
        // the bottom as it was while playing, when the top bar was hidden
        val top = win.findViewById<View>(R.id.rl_top)
        assertEquals(text.measuredHeight - scroll.measuredHeight - top.height, scroll.scrollY)
        assertEquals(View.VISIBLE, win.findViewById<View>(R.id.ivPlay_).visibility)
        assertEquals(View.VISIBLE, top.visibility)
    }

    @Test
    fun levelGivesCharsPerMinuteAndPunctuationIsNotCounted() {
        // The level maps in a straight line, 5 characters a minute per level: 0 gives 100, 50
        // gives 350 and 100 gives 600.
        assertEquals(listOf(100, 350, 600), listOf(0, 50, 100).map { ScrollSpeedCalculator.toScrollSpeed(it) })
        // the slider's label shows the speed the engine scrolls at
        (0..100).forEach { assertEquals(ScrollSpeedCalculator.toScrollSpeed(it), ScrollSpeedCalculator.levelToWordsPerMinute(it)) }
        // Over 0..14 only 你 好 世 界 H i 3 count, giving 7; punctuation, quotes, the space and the
        // newline do not.
        assertEquals(7, ScrollSpeedCalculator.countReadableChars("你好，世界！\n Hi.“3”", 0, 14))
        // The end is exclusive: 1..4 covers 好，世, which gives 2.
        assertEquals(2, ScrollSpeedCalculator.countReadableChars("你好，世界", 1, 4))
        // An end past the text's length gives 0, even though c lies inside the range.
        assertEquals(0, ScrollSpeedCalculator.countReadableChars("abc", 2, 5))
    }

    @Test
    fun stepPerTickFollowsTimeAndHeight() {
        // 350 readable characters plus a space, two punctuation marks and a newline, so at 350 a
        // minute the text lasts 60 s.
        val tv = TextView(RuntimeEnvironment.getApplication()).apply { text = " " + "字".repeat(350) + "，。\n" }
        // computeSpeedParam fills the given ScrollSpeedParam, which is then read back as pixels
        // per step paired with the step's milliseconds.
        fun step(cpm: Int, h: Int) = ScrollSpeedParam(16, 1)
            .also { ScrollSpeedCalculator.computeSpeedParam(cpm, h, tv, it) }.let { it.scrollPixels to it.scrollInTimeMillis }
        assertEquals(2 to 16L, step(350, 6000)) // 60 s for 6000 px: 1.6 px a 16 ms tick
        assertEquals(1 to 30L, step(350, 2000)) // 0.53 px a tick: 1 px every 30 ms
        assertEquals(1 to 16L, step(700, 2000)) // 1.07 px a tick
        assertEquals(0 to 60L, step(350, 0)) // nothing to scroll
        assertEquals(0 to 60L, step(0, 2000))
    }
}
