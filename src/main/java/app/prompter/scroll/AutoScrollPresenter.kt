/*
 * Drives teleprompter auto-scroll with a Handler on the main looper. Each MSG_SCROLL tick either
 * stops at the bottom or scrolls by speedParam.scrollPixels, then reposts itself after
 * speedParam.scrollInTimeMillis. onStart loads the saved parameters, recomputes the speed on a
 * background task and sends the first tick. onStop removes pending ticks, which ends the loop.
 */
package app.prompter.scroll

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.thread.BackgroundTaskHelper
import app.thread.MainThreadRunner
import com.renlevex.app.activities.prompter.bo.MeetParamModel

internal class AutoScrollPresenter(model: ScrollBinding) :
    PrompterPresenter(model) {


    private var speedParam = ScrollSpeedParam(16, 1)


    private val intervalMillis = 16L
    private val scrollPixels = 1


    private val MSG_SCROLL = 1


    /**
     * Ticks already arrive on the main looper and are passed once more through MainThreadRunner
     * before they touch views.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            MainThreadRunner.runOnMain({
                onScrollTick(msg)
            })
        }
    }

    override fun onParamUpdated(param: MeetParamModel) {
        updateSpeedParam()
    }

    private fun computeSpeedParam(speedLevel: Int) {
        val distance = getScrollDistance()
        ScrollSpeedCalculator.computeSpeedParam(
            ScrollSpeedCalculator.toScrollSpeed(speedLevel),
            distance,
            viewModel.textView,
            speedParam
        )
    }


    private fun onScrollTick(message: Message) {
        if (message.what == MSG_SCROLL) {
            // With a 3000 px text and a 1000 px viewport, the loop ends once scrollY reaches 2000.
            // A text shorter than the viewport gives a negative limit, so it ends on the first
            // tick.
            if (viewModel.scrollView.scrollY
                >= viewModel.textView.measuredHeight - viewModel.scrollView.measuredHeight
            ) {
                this.onStop()
                viewModel.listener?.onScrollEnd()
                return
            }
            scrollBy(0, speedParam.scrollPixels)
            val msg = Message.obtain(handler, MSG_SCROLL)
            handler.sendMessageDelayed(msg, speedParam.scrollInTimeMillis)
        }
    }


    private fun getScrollDistance(): Int {
        return ScrollSpeedCalculator.getOverflowHeight(
            viewModel.scrollView,
            viewModel.textView
        )
    }

    /**
     * Resets speedParam to 16 ms and 1 px, then overwrites it from the current speed level on a
     * background task. Ticks use whatever values speedParam holds when they run.
     */
    private fun updateSpeedParam() {
        BackgroundTaskHelper.runInBackground {
            speedParam = ScrollSpeedParam(intervalMillis, scrollPixels)
            computeSpeedParam(curParam.speedLevel)
        }
    }

    private fun scrollBy(pixelX: Int, pixelY: Int) {
        viewModel.scrollView.scrollBy(pixelX, pixelY)
    }


    override fun onStart(): Int {
        super.onStart()

        //开始前更新一下速度计算方法

        curParam = MeetParamStore.load()

        updateSpeedParam()
        handler.sendEmptyMessage(MSG_SCROLL)

        return 0
    }


    override fun onStop(): Int {
        super.onStop()

        handler.removeMessages(MSG_SCROLL)

        return 0
    }
}
