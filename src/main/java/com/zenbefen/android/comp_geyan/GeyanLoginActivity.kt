/*
 * Shows a one-tap login dialog sized to part of the screen width. It hands its number, slogan,
 * button, checkbox and privacy views to the SDK through an EloginActivityParam, and starts login
 * through GeyanLoginManager as soon as the view is built. A tap on the login button checks the
 * privacy checkbox before calling GeyanLoginService.login. Success, failure, a UI error and
 * onDestroy each call releasePreLogin, and success and failure also close the activity. The
 * privacy sentence is built from the pre-login result held by GYManager.
 */
package com.zenbefen.android.comp_geyan

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.g.gysdk.EloginActivityParam
import com.g.gysdk.GYManager
import com.zenbefen.android.comp_geyan.databinding.ActivityLoginDialogBinding
import com.zenbefen.android.lib_architecture.base.BaseMvvmActivity
import com.zenbefen.android.factory.base.BaseApplication
import geyan.GeyanLoginManager
import geyan.GeyanLoginService
import geyan.GeyanLoginViewModel
import geyan.dp2px
import geyan.setHeightAndWith
import geyan.setStatusBar
import geyan.setStatusBarLightMode
import logger.LogUtil
import org.json.JSONObject
import router.WebRouter
import util.ResUtil
import util.ToastUtil

open class GeyanLoginActivity : BaseMvvmActivity<ActivityLoginDialogBinding, GeyanLoginViewModel>() {
    val tag: String = "GeyanLoginActivity"

    /**
     * 跳转到用户协议
     */
    class PrivacyLinkSpan internal constructor(
        private val url: String, private val activity: GeyanLoginActivity
    ) : ClickableSpan() {
        /**
         * Opens the agreement URL through the web router, with the owning activity as context.
         */
        override fun onClick(widget: View) {
            WebRouter.open(url, activity)
        }

        /**
         * Sets a fixed link color and drops the underline, replacing the default span styling.
         */
        override fun updateDrawState(ds: TextPaint) {
            try {
                ds.color = 0xFF3973FF.toInt()
                ds.isUnderlineText = false
            } catch (tr: Throwable) {
            }
        }
    }

    fun createPrivacySpan(name: String, url: String): SpannableString {
        val spannableString = SpannableString(name)
        // The span covers the whole string, from 0 to name.length. EXCLUSIVE_EXCLUSIVE keeps text
        // appended next to it from joining the link.
        spannableString.setSpan(PrivacyLinkSpan(url, this), 0, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_dialog
    }

    override fun initView() {
        setStatusBar(0, 0, this)
        setStatusBarLightMode(true, this)
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels
        // Width is 80.8% of the screen: a 1080 px screen gives (1080 * 0.808).toInt() = 872 px.
        // The height is a fixed 420 dp converted to pixels.
        setHeightAndWith(
            this, (width * 0.808).toInt(), dp2px(this, 420f
            ), 0, 0, false, resources.getDrawable(R.drawable.shape_white_radius_bg)
        )
        // 初始化隐私按钮
        mViewBinding.privacyCheckbox.setOnClickListener {
            LogUtil.debug(tag, "点击了隐私协议checkBox，当前状态：" + (it as CheckBox).isChecked)
            // The login button's selected state mirrors the checkbox, so its look follows whether
            // the agreement is accepted.
            mViewBinding.loginButton.setSelected(it.isChecked())
        }

        // 设置隐私textview
        setupPrivacyText(mViewBinding.privacyTextview)
        setupOtherLogin()

        // 构建登录参数
        val param = buildLoginParam()

        // 发起登录
        GeyanLoginManager.startLogin(param,
            onSuccess = { response ->
                LogUtil.debug(tag, "登录成功 response:$response")
                releasePreLogin()
                finish()

                try {
                    // finish() only schedules closing, so this parse still runs. It expects JSON
                    // with a data object holding token and expiredTime. Those values are only
                    // logged, and any exception here is swallowed.
                    val jsonObj = JSONObject(response?.msg)
                    val data = jsonObj.getJSONObject("data")
                    val token = data.getString("token")
                    val expiredTime = data.getLong("expiredTime")
                    LogUtil.debug(tag, "token length:${token.length}  expiredTime:$expiredTime")
                } catch (e: Exception) {
                }
            },
            onFailure = { response ->
                LogUtil.debug(tag, "登录失败 response:$response")
                releasePreLogin()
                finish()
            })
    }

    fun setupOtherLogin() {
        // Closing the dialog is the whole other-login action; onDestroy then releases the
        // pre-login resources.
        findViewById<View>(R.id.tvOtherLogin).setOnClickListener {
            finish()
        }
    }

    fun setupPrivacyText(textview: TextView) {
        textview.setLineSpacing(8f, 1f)
        textview.movementMethod = LinkMovementMethod.getInstance()
        // privacyName and privacyUrl are read straight from this result, so a pre-login result
        // must already exist.
        val preLoginResult = GYManager.getInstance().preLoginResult

        // Clearing first means a second call rebuilds the sentence instead of appending another
        // copy.
        textview.text = ""
        textview.append(ResUtil.getString(com.zenbefen.android.lib_base.R.string.hmas_login_and_approve))

        textview.append(
            createPrivacySpan(
                "《" + preLoginResult.privacyName + "》", preLoginResult.privacyUrl
            )
        )
        textview.append(ResUtil.getString(com.zenbefen.android.lib_base.R.string.hmas_login_with_the_local_number))
        // A transparent highlight hides the tint LinkMovementMethod would show on the pressed
        // link.
        textview.highlightColor = resources.getColor(android.R.color.transparent)
    }

    /**
     * 1、接受隐私协议
     * 2、一键登录回调
     */
    fun buildLoginParam(): EloginActivityParam {
        // apply configures the object returned by setActivity, and that same object is returned.
        return EloginActivityParam().setActivity(this).apply {
            // 设置号码控件
            setNumberTextview(findViewById(R.id.number_textview))
            // 设置slogan控件
            setSloganTextview(findViewById(R.id.slogan_textview))
            // 设置Loginbutton控件
            setLoginButton(findViewById(R.id.login_button))
            // 设置隐私协议checkbox
            setPrivacyCheckbox(findViewById(R.id.privacy_checkbox))
            // 设置隐私textview
            setPrivacyTextview(findViewById(R.id.privacy_textview))
            // A UI error only releases pre-login resources and leaves the dialog open.
            setUiErrorListener { error ->
                LogUtil.debug(tag, "UIErrorListener.onError:$error")
                releasePreLogin()
            }
            setLoginOnClickListener { _ ->
                LogUtil.debug(tag, "一键登录按钮 onLoginClick:")
                // Without consent the tap shows a toast and then throws, with the same string as
                // the message, so requestLogin is not reached.
                if (!mViewBinding.privacyCheckbox.isChecked) {
                    ToastUtil.show(com.zenbefen.android.lib_base.R.string.hmas_please_read_the_agreement_carefully_and_check_it)
                    throw IllegalStateException(
                        BaseApplication.getInstance().getString(
                            com.zenbefen.android.lib_base.R.string.hmas_please_read_the_agreement_carefully_and_check_it
                        )
                    )
                }
                requestLogin()
            }
        }
    }

    override fun classViewModel(): Class<GeyanLoginViewModel> {
        return GeyanLoginViewModel::class.java
    }

    /**
     * 释放一键登录预取号资源
     */
    fun releasePreLogin() {
        // Also runs from onDestroy, so every way out of the dialog reaches this release.
        GeyanLoginService.release(this)
    }

    fun requestLogin() {
        GeyanLoginService.login(this)
    }

    override fun onDestroy() {
        releasePreLogin()
        super.onDestroy()
    }
}
