/*
 * Contract for prompter presenters. PrompterPresenter and AutoScrollPresenter return 0 from every
 * Int-returning call.
 */
package app.prompter.scroll

import com.renlevex.app.activities.prompter.bo.MeetParamModel

internal interface PrompterControl {

    /**
     * 一些公共参数被更新
     */
    fun onParamUpdated(param: MeetParamModel)

    /**
     * 应用初始的参数
     */
    fun applyParam(param: MeetParamModel): Int

    /**
     * 开始提词器
     */
    fun onStart(): Int

    /**
     * 停止提词器
     */
    fun onStop(): Int
}
