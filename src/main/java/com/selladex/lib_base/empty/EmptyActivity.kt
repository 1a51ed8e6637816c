/*
 * Demo activity that binds a button to EmptyViewModel: tapping sets new text in the model, and the
 * LiveData observer writes each value back onto the button label.
 */
package com.selladex.lib_base.empty

import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import app.log.LogController
import com.selladex.lib_base.R
import com.selladex.lib_base.base.BaseActivity

class EmptyActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_empty
    private lateinit var mViewModel: EmptyViewModel

    override fun initViews() {
        findViewById<Button>(R.id.bt_btn)?.setOnClickListener {
            mViewModel.setText("我是新值")

        }
        LogController.error(TAG, "onViewCreated-->${this};mViewModel=${mViewModel}")
    }

    override fun initData() {
        super.initData()
        // Created here because BaseActivity calls initData before initViews, which reads this
        // lateinit field; the other order would throw.
        mViewModel =
            ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory(this.application)
            ).get(
                EmptyViewModel::class.java
            )
        // With the activity as owner, the observer gets the default value once started and stops
        // after destruction.
        mViewModel.text.observe(this) {
            // 更新UI
            updateText(it)
        }
    }

    fun updateText(value: String) {
        LogController.debug(TAG, "我变化了：$value")
        findViewById<Button>(R.id.bt_btn)?.setText(value)
    }
}
