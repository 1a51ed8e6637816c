/*
 * Runs a sign-in screen that takes a phone number and an SMS code. After setup, every edit in
 * either field re-runs updateButtonStates, which turns the code and login buttons on or off. A
 * code tap passes the rate limiter, then goes to LoginViewModel.sendSmsCode; success starts a
 * 60-second countdown on the code button. A login tap checks the inputs, the network and the
 * privacy box before calling loginWithCode. A successful login posts true on the login event key
 * and closes the screen, while pressing back opens the main screen.
 */
package com.renlevex.app.activities.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import common.android.base.util.KeyboardHelper
import app.ui.dialog.CountryPickerDialog
import app.config.Router
import app.privacy.LiveEventKeys
import app.privacy.RateLimiter
import com.blankj.utilcode.util.NetworkUtils
import com.priveria.app.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selladex.lib_base.widgets.ClearEditText
import com.renlevex.app.activities.AppBaseActivity

class LoginActivity : AppBaseActivity() {

    /**
     * Assigned only in initData, and both network actions go through it; as a lateinit property,
     * reading it before that assignment throws.
     */
    lateinit var mViewModel: LoginViewModel

    companion object {

        fun start(mContext: Context) {
            mContext.startActivity(Intent(mContext, LoginActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun getStatusBarColor(): Int {
        return R.color.common_bg_color_white
    }

    override fun initData() {
        super.initData()
        // The factory gets the application so the provider can build LoginViewModel, and the
        // provider returns the same instance for this activity across configuration changes.
        mViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        )[LoginViewModel::class.java]
    }

    /**
     * Guards only the code request: when tryAcquire returns false, the tap is dropped before the
     * phone check or any request.
     */
    private val clickGuard = RateLimiter()

    /**
     * Reads the picker label and strips every plus sign, so "+44" gives "44"; the result goes with
     * the code request and is handed back to the country dialog.
     */
    val countryCode: String
        get() = findViewById<TextView>(R.id.tvCountry).text.toString().replace("+", "")

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun initViews() {
        setupViews()
        // 跳转用户服务协议页面
        findViewById<TextView>(R.id.tvUserService).setOnClickListener {
            Router.instance.openUserAgreement(this)
        }
        // 跳转隐私政策服务
        findViewById<TextView>(R.id.tvPrivacy).setOnClickListener {
            Router.instance.openPrivacyPolicy(this)
        }
    }

    /**
     * Back always opens the main screen first, then leaves it to the base class whether the press
     * is consumed.
     */
    override fun shouldInterceptBack(): Boolean {
        openMainScreen()
        return super.shouldInterceptBack()
    }

    fun openMainScreen() {
        Router.instance.openMain(this)
    }

    fun setupViews() {
        findViewById<TextView>(R.id.tv_title).text =
            "欢迎使用" + resources.getString(com.umeng.umzid.R.string.app_name)

        // The ?. call skips wiring when the layout has no view with this id; the same holds for
        // the privacy hint below.
        findViewById<TextView>(R.id.tvGetCode)?.setOnClickListener(::onGetCodeClick)
        findViewById<Button>(R.id.tvLogin).setOnClickListener(::onLoginClick)

        // Both watchers call updateButtonStates after every edit, so the buttons follow the
        // current text of either field.
        findViewById<ClearEditText>(R.id.etCode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                updateButtonStates()
            }
        })

        findViewById<ClearEditText>(R.id.etPhoneNum).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                updateButtonStates()
            }
        })

        // 选择国家
        findViewById<TextView>(R.id.tvCountry).setOnClickListener(::onCountryClick)
        findViewById<TextView>(R.id.tvPrivacyHint)?.setOnClickListener(::onPrivacyHintClick)
    }

    private fun onGetCodeClick(view: View) {
        KeyboardHelper.hideKeyboard(view)
        // The keyboard is hidden even when the limiter rejects the tap.
        if (!clickGuard.tryAcquire()) return

        val phoneNum = findViewById<ClearEditText>(R.id.etPhoneNum).text.toString()

        // Only emptiness is checked; any other text is sent as entered.
        if (TextUtils.isEmpty(phoneNum)) {
            showToast("请输入手机号")
            return
        }
        showLoading()

        // The callback dismisses loading on both outcomes; only success starts the countdown, and
        // a failure shows the message through toString.
        mViewModel.sendSmsCode(countryCode, phoneNum){ isSuccess, errMsg ->
            dismissLoading()
            if(isSuccess) {
                showToast("发送成功!")
                startCountdown()
            } else {
                showToast(errMsg.toString())
            }
        }
    }

    private fun onLoginClick(view: View) {
        // The checks run in this order and the first failure shows its toast and stops: phone,
        // code, network, privacy box. Unlike updateButtonStates, no minimum code length is
        // required here.
        KeyboardHelper.hideKeyboard(this)
        val phoneNum = findViewById<ClearEditText>(R.id.etPhoneNum).text.toString()

        if (TextUtils.isEmpty(phoneNum)) {
            showToast("请输入手机号")
            return
        }

        if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.etCode).text.toString())) {
            showToast("请输入验证码")
            return
        }

        if (!NetworkUtils.isConnected()) {
            showToastResId(R.string.common_txt_check_net_error)
            return
        }

        if (!findViewById<CheckBox>(R.id.cbPrivacy).isChecked) {
            showToastResId(R.string.user_login_check_privacy_tip)
            return
        }

        // 登录
        val loadingText = getString(R.string.is_logining)
        showWaitDialog(loadingText)

        mViewModel.loginWithCode(
            phoneNum,
            findViewById<ClearEditText>(R.id.etCode).text.toString()
        ){ isSuccess, msg ->
            dismissLoading()
            if (isSuccess) {
                notifyLoginAndFinish()
            } else {
                // A null message falls back to a fixed failure text.
                showToast(msg ?: "登录失败")
            }
        }
    }

    private fun onCountryClick(view: View) {
        // The dialog gets the current code without the plus, and the chosen code is written back
        // with one, so countryCode reads it the same way next time.
        CountryPickerDialog(this, countryCode) { country ->
            findViewById<TextView>(R.id.tvCountry).text = "+${country.code}"
        }.show()
    }

    /**
     * Tapping the hint text flips the checkbox, so the whole hint acts as its toggle.
     */
    private fun onPrivacyHintClick(view: View) {
        // 隐私图层点击事件
        findViewById<CheckBox>(R.id.cbPrivacy).isChecked =
            !findViewById<CheckBox>(R.id.cbPrivacy).isChecked
    }


    /**
     * Kept so onDestroy can cancel the running timer.
     */
    private var countdown: CountDownTimer? = null

    fun startCountdown() {
        // Runs 60 s with a tick each second, until the screen is destroyed. The button stays
        // unclickable and shows the whole seconds left, e.g. 42500 ms shows "42s".
        countdown = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tvGetCode)?.isClickable = false
                val sec = millisUntilFinished / 1000
                findViewById<TextView>(R.id.tvGetCode)?.text = "${sec}s"
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tvGetCode)?.isClickable = true
                findViewById<TextView>(R.id.tvGetCode)?.text = "获取验证码"
            }
        }.start()
    }

    override fun onDestroy() {
        // Cancelling before super stops later ticks from touching the views of a destroyed
        // activity.
        countdown?.cancel()
        super.onDestroy()
    }


    /**
     * The code button follows the untrimmed phone text: non-empty makes it clickable, selected and
     * orange, empty makes it grey and unclickable. An edit during the countdown makes it clickable
     * again until the next tick sets it back.
     */
    fun updateButtonStates() {
        if (!TextUtils.isEmpty(findViewById<ClearEditText>(R.id.etPhoneNum)?.text.toString())) {
            findViewById<TextView>(R.id.tvGetCode)?.isClickable = true
            findViewById<TextView>(R.id.tvGetCode)?.isSelected = true
            findViewById<TextView>(R.id.tvGetCode)?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorFFB93F
                )
            )
        } else {
            findViewById<TextView>(R.id.tvGetCode)?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_999999
                )
            )
            findViewById<TextView>(R.id.tvGetCode)?.isClickable = false
            findViewById<TextView>(R.id.tvGetCode)?.isSelected = false
        }

        // Login needs a phone that is non-empty after trimming and a code longer than 3 characters
        // counted untrimmed, so "123" leaves it off and "1234" turns it on.
        if (!TextUtils.isEmpty(findViewById<ClearEditText>(R.id.etPhoneNum)?.text.toString().trim()) && !TextUtils.isEmpty(
                findViewById<ClearEditText>(R.id.etCode)?.text.toString().trim()
            ) && findViewById<ClearEditText>(R.id.etCode)?.text.toString().length > 3
        ) {
            findViewById<Button>(R.id.tvLogin)?.isClickable = true
            findViewById<Button>(R.id.tvLogin)?.isSelected = true
        } else {
            findViewById<Button>(R.id.tvLogin)?.isSelected = false
            findViewById<Button>(R.id.tvLogin)?.isClickable = false
        }
    }

    fun notifyLoginAndFinish() {
        // Posts before finish, so observers of the login key learn of the login as the screen
        // closes.
        LiveEventBus.get<Boolean>(LiveEventKeys.loginEventKey()).post(true)
        finish()
    }
}
