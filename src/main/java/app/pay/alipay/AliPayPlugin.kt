/*
 * Connects Alipay to the plugin framework: a pay request's orderInfo goes to AliPayHelper, and the
 * mapped status comes back as a JSONObject posted on the Bus under the request's event code.
 * pendingEventCode carries that code from request to result, so it is replaced before each payment
 * starts.
 */
package app.pay.alipay

import android.content.Context
import com.zenbefen.android.lib_architecture.model.PayRequest
import eventbus.Bus
import logging.Logger
import org.json.JSONObject
import plugin.BasePlugin

/**
 * 支付宝支付插件
 * 用于处理支付宝APP支付功能
 */
object AliPayPlugin : BasePlugin("alipay") {
    
    /** 日志标签 */
    val TAG = "PayAli"

    /** 插件使能状态 */
    private var enabled: Boolean = false
    
    /** 待处理的事件码 */
    private var pendingEventCode: String? = null

    /**
     * 启用插件
     * @param context 应用上下文
     */
    override fun onCreate(context: Context, params: Map<String, String>) {
        setEnabled(true);
    }

    /**
     * 设置使能状态
     * @param enabled 使能状态
     */
    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * 执行支付宝支付
     * 当收到支付请求时，解析支付信息并调用支付宝SDK进行支付
     * @param context 应用上下文
     * @param request 支付请求信息
     */
    override fun onPayRequest(context: Context, request: PayRequest) {
        // 替换事件码
        replaceEventCode(request.eventCode)
        // Throws JSONException if requestJson is not a JSON object; a request without orderInfo is
        // only logged, and no result is posted.
        val json = JSONObject(request.requestJson)
        if (json.has("orderInfo")) {
            val orderInfo = json.optString("orderInfo")
            // 调用支付宝SDK进行支付
            AliPayHelper.pay(orderInfo) {
                sendResult(it)
            }
        } else {
            // 请求参数格式错误
            Logger.instance.error(TAG, "支付请求参数格式错误--->" + request.requestJson)
        }
    }

    override fun onEvent(context: Context, request: Any) {
    }

    /** 替换事件码 */
    fun replaceEventCode(value: String?) {
        // Removes the previous request's Bus channel before storing the new code.
        pendingEventCode?.let { Bus.instance.remove(it) }
        pendingEventCode = value
    }

    private fun sendResult(status: String) {
        // 发送支付结果
        val result = JSONObject();
        result.put("status", status);
        // The code is read when the result arrives on the payment thread, and nothing is posted if
        // it is null.
        pendingEventCode?.let {
            Bus.instance.with(it, JSONObject::class.java).post(result)
        }
    }
}
