package geyan

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.g.gysdk.EloginActivityParam
import com.g.gysdk.GYManager
import com.g.gysdk.GYResponse
import com.g.gysdk.GyCallBack
import com.zenbefen.android.factory.base.BaseApplication
import com.zenbefen.android.factory.login.LoginUtil
import logger.LogUtil
import org.json.JSONObject

/** One-tap login service: starts the Geyan SDK and keeps a pre-login ready for the login screen. */
object GeyanLoginService {
    private const val TAG = "GeyanLoginService"
    private const val TIMEOUT_MS = 8000

    init {
        GYManager.getInstance().init(BaseApplication.getInstance())
        preLogin()
    }

    private fun preLogin() {
        GYManager.getInstance().ePreLogin(TIMEOUT_MS, object : GyCallBack {
            override fun onSuccess(response: GYResponse?) = LogUtil.debug(TAG, "预取号成功")
            override fun onFailed(response: GYResponse?) = LogUtil.debug(TAG, "预取号失败 $response")
        })
    }

    /** The user asked to log in with the local number from this screen. */
    fun login(activity: Activity) {
        LogUtil.debug(TAG, "一键登录 " + activity.javaClass.simpleName)
    }

    /** Frees the used pre-login and fetches a new one for the next login. */
    fun release(activity: Activity) {
        GYManager.getInstance().releaseAll()
        preLogin()
    }
}

/** Runs the SDK's one-tap login on the given views; a token found on success signs the user in. */
object GeyanLoginManager {
    private const val TIMEOUT_MS = 8000

    fun startLogin(param: EloginActivityParam, onSuccess: (GYResponse?) -> Unit, onFailure: (GYResponse?) -> Unit) {
        GYManager.getInstance().eAccountLogin(param, TIMEOUT_MS, object : GyCallBack {
            override fun onSuccess(response: GYResponse?) {
                val token = try {
                    JSONObject(response?.msg ?: "").getJSONObject("data").getString("token")
                } catch (e: Exception) {
                    null
                }
                if (token != null) LoginUtil.getInstance(param.activity).onLoginSuccess("", "", token)
                onSuccess(response)
            }

            override fun onFailed(response: GYResponse?) = onFailure(response)
        })
    }
}

class GeyanLoginViewModel : ViewModel()
