/*
 * Base presenter that holds the view binding, a running flag that start and stop toggle, and the
 * current parameters.
 */
package app.prompter.scroll

import com.renlevex.app.activities.prompter.bo.MeetParamModel
import java.util.concurrent.atomic.AtomicBoolean

internal abstract class PrompterPresenter(vwModel: ScrollBinding) : PrompterControl {

    var viewModel: ScrollBinding = vwModel
    protected var running = AtomicBoolean(false)
    /**
     * Must be assigned through applyParam or by a subclass before it is read, otherwise Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var curParam: MeetParamModel


    override fun applyParam(param: MeetParamModel): Int {
        curParam = param
        return 0
    }

    override fun onStart(): Int {
        running.set(true)
        return 0
    }

    override fun onStop(): Int {
        running.set(false)
        return 0
    }
}
