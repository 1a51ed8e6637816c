/*
 * Turns HttpService's response callbacks into callbacks that get a list or null. A null or not-ok
 * response always gives null. fetchAiTexts, fetchParentItems and fetchItems also toast the
 * response's msg, while fetchItemConfigs stays silent and also maps null data to null.
 */
package app.net.repo

import app.common.ToastUtils2
import app.core.App
import com.renlevex.app.activities.aitheme.model.AiTextCreateModel
import com.renlevex.app.activities.main.model.ItemInfoConfig
import com.renlevex.app.activities.main.model.ItemInfoModel
import com.renlevex.app.activities.main.model.ItemParentModel
import com.renlevex.app.net.HttpService
import com.renlevex.app.net.IBaseResp

/**
 * 封装 HttpService 的网络请求，提供回调风格的数据接口
 */
object ContentRepository {

    /** 获取 AI 文本模板 */
    fun fetchAiTexts(call: (data: List<AiTextCreateModel>?) -> Unit) {
        HttpService.fetchAiTextTemplates { resp: IBaseResp<List<AiTextCreateModel>>? ->
            if (resp == null || !resp.isOk()) {
                // For a null response, msg is null, and ToastUtils2.show returns on empty text, so
                // only a failed response that carries a message is shown.
                ToastUtils2.show(App.context, resp?.msg)
                call(null)
            } else {
                // An ok response may still carry null data, which is passed on unchanged.
                call(resp.data)
            }
        }
    }

    /** 获取分类列表 */
    fun fetchParentItems(call: (List<ItemParentModel>?) -> Unit) {
        HttpService.fetchItemParents { resp: IBaseResp<List<ItemParentModel>>? ->
            if (resp == null || !resp.isOk()) {
                ToastUtils2.show(App.context, resp?.msg)
                call(null)
            } else {
                call(resp.data)
            }
        }
    }

    /** 获取分类配置 */
    fun fetchItemConfigs(
        childId: String,
        loadLocal: Boolean,
        call: (List<ItemInfoConfig>?) -> Unit
    ) {
        HttpService.loadChildItems(
            childId,
            loadLocal
        ) { resp: IBaseResp<List<ItemInfoConfig>>? ->
            if (resp == null || !resp.isOk() || resp.data == null) {
                // No toast on this path, whether the response failed or its data was null.
                call(null)
            } else {
                call(resp.data)
            }
        }
    }

    /** 加载模板项 */
    fun fetchItems(pId: String, type: String, call: (List<ItemInfoModel>?) -> Unit) {
        HttpService.loadItemInfos(pId, type) { resp: IBaseResp<List<ItemInfoModel>>? ->
            if (resp == null || !resp.isOk()) {
                ToastUtils2.show(App.context, resp?.msg)
                call(null)
            } else {
                call(resp.data)
            }
        }
    }
}
