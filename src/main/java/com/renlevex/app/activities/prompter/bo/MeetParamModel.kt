package com.renlevex.app.activities.prompter.bo

import com.selladex.lib_base.utils.IKeepAll

/**
 * 提词器参数：字号等级与速度等级（滑块进度）。
 */
class MeetParamModel : IKeepAll {
    var textSizeLevel = 8
    var speedLevel = 50
}
