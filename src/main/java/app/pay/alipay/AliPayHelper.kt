/*
 * Starts an Alipay payment for an order string and reduces the SDK's resultStatus to a short code.
 */
package app.pay.alipay

import com.alipay.sdk.app.PayTask
import lifecycle.ActivityTracker
import logging.Logger
import kotlin.concurrent.thread

class AliPayHelper {
    companion object {
        fun pay(orderInfo: String, callback: (String) -> Unit) {
            // payV2 blocks until the payment flow ends, so it runs on a new thread, and the
            // callback fires there.
            thread {
                PayTask(ActivityTracker.instance.currentActivity()).payV2(orderInfo, true).let {
                    Logger.instance.info("AliPay", it.toString())
                    // Maps 9000 to "1", 6001 to "2", and anything else, including a missing
                    // status, to "0".
                    when (it["resultStatus"].toString()) {
                        "9000" -> callback.invoke("1")
                        "6001" -> callback.invoke("2")
                        else -> callback.invoke("0")
                    }
                }
            }
        }

    }
}
