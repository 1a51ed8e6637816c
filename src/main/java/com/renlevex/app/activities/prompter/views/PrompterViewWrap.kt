/*
 * Shows a script in a scroll view and drives an auto-scroll engine through a play/stop state, with
 * a countdown before the first start and sliders for text size and speed. setContent pads the
 * text, then on a posted runnable stops playback, creates the engine once, applies the saved text
 * size and returns to the top. The play button, or a tap on the text, reaches startPlayback; on
 * the first run it sends a countdown message to timerHandler, which ticks once a second and calls
 * startPlayback again at zero. playState decides what updateControls shows. Slider levels come
 * from MeetParamStore and are saved when a slider is released.
 */
package com.renlevex.app.activities.prompter.views

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView

import app.thread.BackgroundTaskHelper
import app.thread.MainThreadRunner

import app.prompter.scroll.AutoScrollPresenter
import app.prompter.scroll.MeetParamStore
import app.prompter.scroll.OnScrollEndListener
import app.prompter.scroll.PrompterControl
import app.prompter.scroll.ScrollBinding
import app.prompter.scroll.ScrollSpeedCalculator

import com.priveria.app.R
import com.renlevex.app.activities.prompter.bo.MeetParamModel

import kotlin.math.abs

/**
 * 提词器容器：显示文稿，倒计时结束后自动滚动，并提供字号/速度设置面板。
 */
class PrompterViewWrap : FrameLayout {
    /**
     * Message code used for sending the countdown, for removing pending countdown messages, and
     * for filtering in handleTimerTick.
     */
    val WHAT_TIME_DOWN = 2
    /**
     * With 3 the view shows 3, 2 and 1 for a second each, then reaches 0 and starts the engine
     * about three seconds after the tap.
     */
    private val countDownSeconds = 3
    val PLAY_STATE_STOP = 0
    /**
     * Holds only PLAY_STATE_STOP or PLAY_STATE_PLAYING; it becomes PLAYING as soon as a countdown
     * starts, before the engine runs.
     */
    private var playState : Int = PLAY_STATE_STOP //默认停止状态

    private val scrollView: ScrollView
    private val contentView: TextView
    private val playButton: ImageView
    private val timeDownView: TextView

    /**
     * 为 true 时，开始播放前先走一次倒计时；倒计时结束后置为 false。
     */
    private var timerEnabled = true

    /**
     * 当前这组触摸是否已判定为滑动（纵向超过 touch slop 或横向滑动）。
     */
    private var touchMoved = false

    /**
     * 滚动引擎，首次设置内容时创建。
     */
    private var player: PrompterControl? = null
    val PLAY_STATE_PLAYING = 1

    interface OutCallback {
        fun onClose()
    }
    /**
     * When null, the close button does nothing.
     */
    private var outCallback : OutCallback? = null // 关闭按钮回调

    /**
     * Kotlin runs property initializers, timerHandler included, before this body, so
     * updateControls inside initViews can already use the handler.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_prompter_container, this)
        scrollView = findViewById(R.id.svContainer_)
        contentView = findViewById(R.id.tvContent_)
        playButton = findViewById(R.id.ivPlay_)
        timeDownView = findViewById(R.id.tvTimeDown_)

        initViews()
    }

    fun setOutCallback(callback: OutCallback?) {
        outCallback = callback
    }

    /**
     * 是否需要滚动：内容高度超过 ScrollView 容器高度时才有可滚动区域。
     */
    private fun canScroll(): Boolean {
        // measuredHeight is 0 before layout, so this is false until measured; content 1200 px in
        // an 800 px container gives 400 > 0, so scrolling is possible.
        return contentView.measuredHeight - scrollView.measuredHeight > 0
    }

    /** 每次都读取持久化的参数。 */
    private val curParam: MeetParamModel get() = MeetParamStore.load()

    /** 按持久化的字号等级设置字号。 */
    private fun applyTextSize(view: TextView) {
        // The stored value is a level, not a size; levelToTextSize turns it into sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScrollSpeedCalculator.levelToTextSize(curParam.textSizeLevel).toFloat())
    }

    /**
     * 设置文稿内容：布局完成后停止播放、准备滚动引擎、应用字号并回到顶部。
     */
    fun setContent(content: String) {
        contentView.text = padWithNewlines(content)

        // Runs on a later pass of the main looper instead of inside this call.
        timerHandler.post(Runnable {
            stopPlayback()
            ensurePlayer()
            applyTextSize(contentView)
            scrollView.scrollTo(0, 0)
        })
        // Every setContent call installs the listeners again; taps on the text do nothing before
        // the first call.
        initTouchListener()
    }

    /**
     * 尚未创建时创建滚动引擎，并喂入当前参数。
     */
    private fun ensurePlayer() {
        // The engine is built once per view, so applyParam runs only here; later changes reach it
        // through onParamUpdated.
        if (player != null) return
        player = AutoScrollPresenter(ScrollBinding(context, scrollView, contentView,
            object : OnScrollEndListener {
                override fun onScrollEnd() {
                    // Reaching the end resets playState and restores the controls.
                    stopPlayback() // 到底停表
                }
            })
        ).also { it.applyParam(curParam) }
    }

    private fun togglePlayback() {
        // 播放中点击则停止，否则开始
        if (playState == PLAY_STATE_PLAYING) {
            stopPlayback()
        } else {
            startPlayback()
        }
    }

    /**
     * 设置按钮：开合底部设置面板。
     */
    private fun toggleSettings() {
        findViewById<LinearLayout>(R.id.rl_bottom).apply {
            visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    private fun initSeekBars() {
        val textSizeTv = findViewById<TextView>(R.id.top_cut_number_tips)
        // Both sliders share one snapshot, so saving one keeps the other's value.
        val param = curParam
        findViewById<SeekBar>(R.id.zdSb_)?.apply {
            // Slider progress is the stored level itself.
            progress = param.textSizeLevel
            textSizeTv.text = "${ScrollSpeedCalculator.levelToTextSize(param.textSizeLevel)}号"
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onStopTrackingTouch(p0: SeekBar?) {
                    syncFontSize(textSizeTv, param, p0?.progress)
                }
                override fun onStartTrackingTouch(p0: SeekBar?) {
                }
                override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                    val textSize = ScrollSpeedCalculator.levelToTextSize(p1)
                    textSizeTv.text = "${textSize}号"

                    // Dragging only previews the size; the level is stored and saved in
                    // syncFontSize on release.
                    contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
                }
            })
        }

        // 速度拖动时即时推给滚动引擎
        val speedTv = findViewById<TextView>(R.id.top_cut_number_speed)
        findViewById<SeekBar>(R.id.vd_sb_)?.apply {
            progress = param.speedLevel
            speedTv.text = "${ScrollSpeedCalculator.levelToWordsPerMinute(param.speedLevel)}字/分"
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onStopTrackingTouch(p0: SeekBar?) {
                    syncSpeed(speedTv, param, p0?.progress)
                }

                override fun onStartTrackingTouch(p0: SeekBar?) {
                }

                override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                    val wpm = ScrollSpeedCalculator.levelToWordsPerMinute(p1)
                    // Unlike the size slider, each drag step writes the level and pushes it to a
                    // running engine, but nothing is persisted until release.
                    param.speedLevel = p1
                    speedTv.text = "${wpm}字/分"

                    player?.onParamUpdated(param)
                }
            })
        }
    }

    /** 字号滑块放开手指时：应用最终字号并持久化。 */
    private fun syncFontSize(tv: TextView, param: MeetParamModel, progress: Int?) {
        // A null progress returns before anything changes.
        val sp = ScrollSpeedCalculator.levelToTextSize(progress ?: return)
        tv.text = "${sp}号"
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp.toFloat())
        param.textSizeLevel = progress
        // Saves the whole shared snapshot, so the speed level it holds is saved too.
        MeetParamStore.save(param)
    }

    /** 速度滑块放开手指时：把最终速度推给滚动引擎并持久化。 */
    private fun syncSpeed(tv: TextView, param: MeetParamModel, progress: Int?) {
        val wpm = ScrollSpeedCalculator.levelToWordsPerMinute(progress ?: return)
        param.speedLevel = progress
        tv.text = "${wpm}字/分"
        player?.onParamUpdated(param)
        MeetParamStore.save(param)
    }

    /** 初始化按钮、设置面板和控制栏显示。 */
    private fun initViews() {
        // The play button only starts; stopping is done by tapping the text.
        playButton.setOnClickListener { startPlayback() }
        findViewById<ImageView?>(R.id.iv_close)?.setOnClickListener {
            outCallback?.onClose()
        }
        findViewById<ImageView?>(R.id.iv_setting)?.setOnClickListener { toggleSettings() }

        initSeekBars()
        // State is STOP here, so the top bar and play button show and the settings panel is
        // hidden.
        updateControls()
    }

    /**
     * 文稿的点击与触摸：点击切换播放/停止，横向滑动交给自身处理并阻止父层拦截。
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initTouchListener() {
        contentView.setOnClickListener { togglePlayback() }
        contentView.setOnTouchListener(object : View.OnTouchListener {
            private var downX = 0f
            private var downY = 0f
            // Distance a vertical move must exceed before the gesture stops counting as a tap.
            private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            downX = event.x
                            downY = event.y
                            touchMoved = false
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // A vertical move past the slop only marks the gesture; the event
                            // still goes to the text view's own handling below.
                            if (!touchMoved && abs(event.y - downY) > touchSlop) {
                                touchMoved = true
                            }
                            val dx = event.x - downX
                            val dy = event.y - downY
                            // For example dx 30 and dy 10 counts as horizontal: the parent is told
                            // not to intercept and the event is consumed here.
                            if (Math.abs(dx) > Math.abs(dy)) {
                                v?.parent?.requestDisallowInterceptTouchEvent(true)
                                // 横向滑动，自身消费
                                touchMoved = true
                                return true
                            }
                        }
                        // 滑动后的抬起不算点击：以取消交给自身处理
                        MotionEvent.ACTION_UP -> if (touchMoved) {
                            // A copy of the UP event changed to CANCEL is sent instead, so the
                            // view clears its pressed state and the click listener is not called.
                            return v?.onTouchEvent(MotionEvent.obtain(event).apply { action = MotionEvent.ACTION_CANCEL }) ?: false
                        }
                    }
                }
                // Every other event goes to the view's own handling, including DOWN and a tap's UP,
                // so a tap still reaches the click listener that toggles playback.
                return v?.onTouchEvent(event) ?: false
            }
        })
    }

    private fun isStopped(): Boolean {
        return playState == PLAY_STATE_STOP
    }

    /**
     * 开始播放：首次先倒计时，之后直接启动滚动引擎。
     */
    private fun startPlayback() {
        // 内容太少滚不动，直接停掉
        if (!canScroll()) {
            // Short content never plays; the state is reset and the controls refreshed.
            stopPlayback()
            return
        }
        if (!isStopped()) {
            // Starting while already PLAYING first stops the engine, so each start begins from a
            // stopped engine.
            stopPlayback()
        }
        playState = PLAY_STATE_PLAYING
        if (timerEnabled) {
            // arg1 carries the seconds left, read by handleTimerTick.
            timerHandler.obtainMessage(WHAT_TIME_DOWN, countDownSeconds, 0).sendToTarget()
        } else {
            // Before setContent has created the engine, nothing scrolls here although playState is
            // PLAYING.
            player?.onStart()
        }
        updateControls()
    }

    /** 停止播放：停引擎、置为停止状态并刷新控制栏。 */
    private fun stopPlayback() {
        MainThreadRunner.run {
            player?.onStop()
            playState = PLAY_STATE_STOP
            // The refresh goes through BackgroundTaskHelper, and updateControls switches back to
            // the main thread itself.
            BackgroundTaskHelper.execute {
                updateControls()
            }
        }
    }

    /**
     * 更新顶部/底部控制栏显示状态。
     */
    private fun updateControls() {
        MainThreadRunner.run {
            if (isStopped()) {
                findViewById<RelativeLayout>(R.id.rl_top).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.rl_bottom).visibility = View.GONE
                timeDownView.visibility = View.GONE
                playButton.visibility = View.VISIBLE
                // Removing the pending tick cancels a countdown in progress; timerEnabled is still
                // true then, so the next start counts down from the beginning.
                timerHandler.removeMessages(WHAT_TIME_DOWN)
            } else { // running
                findViewById<RelativeLayout>(R.id.rl_top).visibility = View.GONE
                findViewById<LinearLayout>(R.id.rl_bottom).visibility = View.GONE
                playButton.visibility = View.GONE
            }
        }
    }

    /**
     * 内容不含换行时，在开头补三个空行。
     */
    private fun padWithNewlines(src: String): String {
        // The second argument is ignoreCase, which has no effect on a newline.
        if (src.contains("\n", true)) {
            return src
        }
        val newLineStr: StringBuffer = StringBuffer()
        val newLines = 3
        for (ix in 0 until newLines) {
            newLineStr.append("\n")
        }
        // For example "Hello" becomes "\n\n\nHello"; text that already has a line break is
        // returned unchanged.
        return newLineStr.toString() + src
    }

    /**
     * 倒计时：每秒显示剩余秒数，到 0 时隐藏并开始播放。
     */
    private fun handleTimerTick(msg : Message) {
        if (msg.what == WHAT_TIME_DOWN) {// 倒计时
            timeDownView.visibility = View.VISIBLE
            timeDownView.text = msg.arg1.toString()
            var curRestSeconds = msg.arg1
            // At 0 the countdown ends and the engine starts.
            if (curRestSeconds == 0) {// 最后一秒
                timeDownView.visibility = View.GONE
                timerEnabled = false
                // timerEnabled is cleared first so this call starts the engine instead of counting
                // down; playState is already PLAYING, so it goes through stopPlayback before
                // setting PLAYING again.
                startPlayback()
            } else {
                curRestSeconds--
                msg.arg1 = curRestSeconds
                // Sends a new message with one second fewer, one second later.
                timerHandler.sendMessageDelayed(
                    Message.obtain(timerHandler, WHAT_TIME_DOWN, curRestSeconds, 0),
                    1000
                )
            }
        }
    }
    /**
     * Bound to the main looper, so countdown messages are handled on the UI thread.
     */
    private val timerHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            MainThreadRunner.run {// 切到主线程处理
                handleTimerTick(msg)
            }
        }
    }
}
