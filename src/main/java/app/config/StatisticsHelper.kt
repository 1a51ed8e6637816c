/*
 * Sends a statistics record through HttpService and, when the callback runs, writes a log line
 * under the MyDebug tag.
 */
package app.config

import app.log.LogController
import com.renlevex.app.manager.StatisticsModel
import com.renlevex.app.net.HttpService

object StatisticsHelper {
    fun report(data: StatisticsModel) {
        HttpService.reportStatistics(data) {
            LogController.error("MyDebug", "StatisticsHelper----->成功")
        }
    }
}
