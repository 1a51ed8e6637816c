package com.renlevex.app.activities.copyvoice

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText

import app.thread.BackgroundTaskHelper
import app.thread.MainThreadRunner
import app.voice.media.PauseTagHelper
import app.voice.media.PauseType

import com.priveria.app.R
import com.renlevex.app.activities.AppBaseActivity
import com.renlevex.app.net.DuoYinZiRequest

/**
 * 文案编辑：在光标处插入停顿标签，或为选中的一个多音字标注读音；完成后以 "key_data" 返回文本。
 */
class CopyTextEditActivity : AppBaseActivity() {

    companion object launcher {
        fun buildIntent(mContext: Context, inputData: InputData): Intent {
            return Intent(mContext, CopyTextEditActivity::class.java).putExtra("KEY_DATA", inputData)
        }
    }

    class InputData(val text: String) : java.io.Serializable

    override fun getLayoutId(): Int {
        return R.layout.activity_copy_text_edit
    }

    override fun initViews() {
        val etContent = findViewById<EditText>(R.id.et_content)
        val inputData = intent.getSerializableExtra("KEY_DATA") as? InputData
        etContent.setText(PauseTagHelper.insertPauseSpans(inputData?.text ?: ""))
        findViewById<View>(R.id.tv_cancel).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_pause_short).setOnClickListener { insertPause(etContent, PauseType.Short) }
        findViewById<View>(R.id.tv_pause_center).setOnClickListener { insertPause(etContent, PauseType.Center) }
        findViewById<View>(R.id.tv_pause_long).setOnClickListener { insertPause(etContent, PauseType.Long) }
        findViewById<View>(R.id.tv_duoyin).setOnClickListener { pickPinyin(etContent) }
        findViewById<View>(R.id.tv_done).setOnClickListener {
            setResult(RESULT_OK, Intent().putExtra("key_data", etContent.text.toString()))
            finish()
        }
    }

    private fun insertPause(etContent: EditText, type: PauseType) {
        etContent.text.insert(etContent.selectionEnd.coerceAtLeast(0), "[${type.getLabel()}]")
    }

    /**
     * 选中的单字查询读音列表，选中的读音以 "[读音]" 插在该字之后。
     */
    private fun pickPinyin(etContent: EditText) {
        val start = etContent.selectionStart
        val end = etContent.selectionEnd
        val word = if (start in 0 until end) etContent.text.substring(start, end) else ""
        if (word.length != 1) {
            showToast("请先选中一个多音字")
            return
        }
        BackgroundTaskHelper.runInBackground(DuoYinZiRequest(word, { msg, list ->
            MainThreadRunner.run {
                if (list.isNullOrEmpty()) {
                    showToast(msg ?: "未查询到该字的读音")
                } else {
                    AlertDialog.Builder(this).setTitle(word)
                        .setItems(list.map { it.title }.toTypedArray()) { _, which ->
                            etContent.text.insert(end, "[${list[which].title}]")
                        }.show()
                }
            }
        }, {}))
    }
}
