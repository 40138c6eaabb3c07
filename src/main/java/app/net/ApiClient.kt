/*
 * Wraps HttpExecutor with static helpers that build an HttpRequest from a URL, method name and
 * string params, then either return the body synchronously or hand it to onNext and onError
 * lambdas. Each asynchronous helper wraps its lambdas in a ResponseSubscriber whose observer
 * forwards only onNext and onError and ignores subscribe and complete. Those requests run on
 * RequestThread.Network. checkVersion builds on requestTyped: it reads the appCheck endpoint from
 * the AppConfig main JSON model and requests a VersionUpdateBean from it.
 */
package app.net

import com.google.gson.JsonObject
import com.zenbefen.android.lib_architecture.framework.AppConfig
import com.zenbefen.android.lib_architecture.model.Api
import com.zenbefen.android.lib_architecture.model.VersionUpdateBean
import httpclient.HttpExecutor
import httpclient.HttpMethod
import httpclient.RequestThread
import httpclient.ResponseObserver
import httprequest.HttpRequest
import httprequest.ResponseSubscriber
import jsonutil.JsonHelper
import logging.Logger
import org.json.JSONObject
import urlutil.UrlHelper
import java.io.IOException

internal class ApiClient {
    companion object {
        /**
         * Sends only an id param and leaves the HTTP method at HttpRequest's default; the body is
         * converted to an org.json JSONObject before onNext receives it.
         */
        fun queryById(
            url: String,
            id: String,
            onNext: (json: JSONObject) -> Unit,
            onError: (e: Throwable) -> Unit
        ) {
            val request = HttpRequest(
                url = url, params = mapOf("id" to id).toMutableMap()
            )
            HttpExecutor.instance.execute(request,
                ResponseSubscriber(JSONObject::class.java, observer = object :
                    ResponseObserver<JSONObject> {
                    override fun onSubscribe() {
                    }

                    override fun onNext(t: JSONObject) {
                        onNext.invoke(t)
                    }

                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        onError.invoke(e)
                    }
                }),
                RequestThread.Network)

        }

        @Throws(IOException::class)
        fun queryString(url: String, method: String, params: Map<String, String>): String {
            val request = HttpRequest(
                url = url, method = HttpMethod.parse(method), params = params.toMutableMap()
            )
            return HttpExecutor.instance.executeSync(request, String::class.java);
        }

        /**
         * The generic form: clazz tells ResponseSubscriber what type to convert the body into, so
         * onNext receives a T.
         */
        fun <T> requestTyped(
            url: String,
            method: String,
            params: Map<String, String>,
            clazz: Class<T>,
            onNext: (T) -> Unit,
            onError: (Throwable) -> Unit
        ) {
            val request = HttpRequest(url, method = HttpMethod.parse(method), params = params.toMutableMap())
            HttpExecutor.instance.execute(request,
                ResponseSubscriber<T>(clazz, observer = object :
                    ResponseObserver<T> {
                    override fun onNext(t: T) {
                        onNext.invoke(t)
                    }

                    override fun onError(e: Throwable) {
                        onError.invoke(e)
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe() {
                    }

                }), RequestThread.Network
            )
        }

        fun requestString(
            url: String,
            method: String,
            params: Map<String, String>,
            onNext: (String) -> Unit,
            onError: (Throwable) -> Unit
        ) {
            // Unlike requestTyped, this uppercases the method name and resolves it with
            // HttpMethod.valueOf, so "get" and "GET" select the same value.
            val request = HttpRequest(url, method = HttpMethod.valueOf(method.uppercase()), params = params.toMutableMap())
            HttpExecutor.instance.execute(request,
                ResponseSubscriber(String::class.java, observer = object : ResponseObserver<String> {
                    override fun onNext(t: String) {
                        onNext.invoke(t)
                    }

                    override fun onError(e: Throwable) {
                        onError.invoke(e)
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe() {
                    }

                }), RequestThread.Network
            )
        }

        /**
         * 检测版本更新
         */
        fun checkVersion(
            onNext: (bean: VersionUpdateBean) -> Unit, onError: (Throwable) -> Unit
        ) {
            // Walks from the main model through api to its appCheck element and maps that object
            // to Api, whose own api field supplies host, path and method; a null at any step
            // leaves api null.
            val api =
                ((AppConfig.instance.getMainJsonModel()?.api)?.let { JsonHelper.instance.getElement(it, "appCheck") } as JsonObject?)?.let {
                    JsonHelper.instance.fromJson(
                        it, Api::class.java
                    ).api
                }
            // When no appCheck endpoint is configured, no request is made and neither callback
            // runs.
            api?.let {
                // The URL is host joined with path, a null method falls back to GET, and no params
                // are sent; on failure the caller's onError runs before the message is logged.
                requestTyped(url = UrlHelper.instance.join(it.host, it.path),
                    method = it.method ?: "GET",
                    params = emptyMap(),
                    clazz = VersionUpdateBean::class.java,
                    onNext = {
                        onNext.invoke(it)
                    },
                    onError = {
                        onError.invoke(it)
                        Logger.instance.error(
                            "ConfigCenter", "check version failed !!! " + it.message
                        )
                    })
            }
        }
    }
}
