/*
 * Sends HTTP calls through one shared Retrofit service and hands the results to the caller's
 * HttpResponse. Callers use request, which stamps a request id into the parameters and dispatches
 * on the HTTP method to get, post, delete, postJson or download. Each of these subscribes on the
 * request's schedulers, turns the ResponseBody into a value with the response's parser (or into a
 * file), and forwards subscribe, next, error and complete events to response.getCall().
 * executeSync instead takes the GET call's body without callbacks and decodes it into a given
 * class. The client and service are built once, when the object is first used.
 */
package network

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

import android.annotation.SuppressLint
import com.google.gson.GsonBuilder
import http.HttpExecutor
import http.HttpMethod
import httpmodel.HttpRequest
import httpmodel.HttpResponse
import interceptor.RequestInterceptor
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import logging.Logger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import util.DateCallBack
import util.JsonUtils

object NetworkManager {
    /**
     * Both are assigned in init, which finishes before any member of the object can be called.
     */
    private lateinit var client: OkHttpClient
    private lateinit var api: RetrofitApi
    /**
     * These values are applied with TimeUnit.MILLISECONDS in init, so 50000 means 50 seconds.
     */
    private const val connectTimeout = 50000L  //设置连接超时时间
    private const val readTimeout = 50000L  //设置读取超时时间
    private const val writeTimeout = 50000L  //写操作 超时时间

    init {
        // Built before the Retrofit service because the service is bound to this client; every
        // call passes through RequestInterceptor and the 50-second connect, read and write limits.
        client = OkHttpClient.Builder()
            .addInterceptor(RequestInterceptor())
            .connectTimeout(
                connectTimeout, TimeUnit.MILLISECONDS
            ) //设置连接超时时间
            .readTimeout(
                readTimeout, TimeUnit.MILLISECONDS
            ) //设置读取超时时间
            .writeTimeout(
                writeTimeout, TimeUnit.MILLISECONDS
            ) //写操作 超时时间
            .build()
        // Retrofit tries converter factories in registration order, so the scalars converter
        // gets each type before Gson does.
        api = Retrofit.Builder().client(client)
            .baseUrl(
                "http://api.example"
            ).addCallAdapterFactory(
                RxJava2CallAdapterFactory.create()
            ).addConverterFactory(
                ScalarsConverterFactory.create()
            ).addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder().c(DateCallBack())
                        .d().create()
                )
            ).build().create(
                RetrofitApi::class.java
            )
    }

    @SuppressLint("CheckResult")
    private fun <T> get(
        request: HttpRequest, response: HttpResponse<T>
    ) {
        // Sends params as the query string; the body goes through parseResponse, so returnSource
        // and the quoted "[]" case apply only to GET.
        api.getWithParams(
            "token", request.url, request.params
        ) //初始化请求的url
            .subscribeOn(request.scheduler) //设置请求执行的线程
            .unsubscribeOn(request.unScheduler) //设置取消订阅执行的线程
            .map { p -> parseResponse(response, request, p) } //数据的解析类
            .subscribe(object : Observer<Any?> {
                override fun onSubscribe(d: Disposable) {
                    response.getCall().onSubscribe()
                }

                override fun onNext(t: Any?) {
                    response.getCall().onNext(t)
                }

                // RxJava2 does not let map emit null, so a null from the parser arrives here as a
                // NullPointerException rather than as onNext(null).
                override fun onError(e: Throwable) {
                    response.getCall().onError(e)
                }

                override fun onComplete() {
                    response.getCall().onComplete() //请求完成后回调
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun <T> download(
        request: HttpRequest, response: HttpResponse<T>
    ) {
        // Takes only the URL, so neither xy_req_id nor any other param is sent; the body is
        // written to a file on the request's scheduler before onNext.
        api.downloadFile(request.url)
            .subscribeOn(request.scheduler)
            .unsubscribeOn(request.unScheduler).map { responseBody ->
                writeToFile(response, responseBody)
            }.subscribe(object : Subscriber<File> {
                override fun onSubscribe(d: Subscription?) {
                    // Asks for every item at once; a Flowable emits nothing until something is
                    // requested, and a null subscription means nothing is requested.
                    d?.request(Long.MAX_VALUE)
                    response.getCall().onSubscribe()
                }

                override fun onNext(t: File) {
                    response.getCall().onNext(t)
                }

                override fun onError(e: Throwable) {
                    response.getCall().onError(e)
                }

                override fun onComplete() {
                    response.getCall().onComplete()
                }

            })
    }

    /**
     * 将btye写入文件
     */
    private fun <T> writeToFile(
        response: HttpResponse<T>, responseBody: ResponseBody
    ): File {
        // mkdirs also creates missing parents; its result is not checked, so a folder that cannot
        // be made shows up as a FileOutputStream error.
        val dir = File(response.getDir())
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // An existing file with this name is replaced, since FileOutputStream opens without
        // append.
        val file = File(dir, response.getFileName())
        // use closes both streams even when a read or write throws, and that exception then
        // reaches onError.
        responseBody.byteStream().use { inputStream ->
            FileOutputStream(
                file
            ).use { fileOutputStream ->
                var readLen: Int
                val buff = ByteArray(1024)
                // read returns how many bytes it filled, up to 1024, or -1 at the end; only
                // readLen bytes are written, so a 2,500-byte body read in full chunks writes 1024,
                // 1024, then 452.
                while ((inputStream.read(buff).also { readLen = it }) != -1) {
                    fileOutputStream.write(buff, 0, readLen)
                }
            }
        }
        return file
    }

    /**
     * 解析返回的数据，returnSource为false时responseBody转为字符串，再调用parse方法解析成对应的对象
     */
    @Throws(Exception::class)
    private fun <T> parseResponse(
        response: HttpResponse<T>, request: HttpRequest, responseBody: ResponseBody
    ): T? {
        // With returnSource the parser gets the unread ResponseBody itself and must consume it;
        // otherwise string() reads the whole body into memory and closes it.
        val result: Any? = if (request.returnSource) {
            responseBody
        } else {
            var value = responseBody.string()
            //特殊处理json = "[]"的情况
            if ("\"[]\"" == value) {
                // A body that is the JSON string "[]" (four characters, quotes included) becomes
                // an empty JSON array, so array parsers accept it.
                value = "[]"
            }
            value
        }
        return response.getParser().apply(result)
    }

    /**
     * 解析返回的数据，responseBody类型实例数据转为json字符串，调用parse方法解析成对应的对象
     */
    @Throws(Exception::class)
    private fun <T> parsePostResponse(
        response: HttpResponse<T>, responseBody: ResponseBody
    ): T? {
        // Unlike parseResponse, always parses text and has no "[]" handling.
        return response.getParser().apply(responseBody.string())
    }

    /**
     * 解析返回的数据，responseBody类型实例数据转为json字符串，调用parse方法解析成对应的对象
     */
    @Throws(Exception::class)
    private fun <T> parsePostJsonResponse(
        response: HttpResponse<T>, responseBody: ResponseBody
    ): T? {
        return response.getParser().apply(responseBody.string())
    }

    @SuppressLint("CheckResult")
    private fun <T> post(
        request: HttpRequest, response: HttpResponse<T>
    ) {
        // Sends params, including xy_req_id, as form fields.
        api.postForm(
            "token", request.url, request.params
        ).subscribeOn(request.scheduler).unsubscribeOn(
            request.unScheduler
        ).map { p -> parsePostResponse(response, p) }.subscribe(object : Observer<Any?> {
            override fun onSubscribe(d: Disposable) {
                response.getCall().onSubscribe()
            }

            override fun onNext(t: Any?) {
                response.getCall().onNext(t)
            }

            override fun onError(e: Throwable) {
                response.getCall().onError(e)
            }

            override fun onComplete() {
                response.getCall().onComplete()
            }

        })
    }

    @SuppressLint("CheckResult")
    private fun <T> postJson(
        request: HttpRequest, response: HttpResponse<T>
    ) {
        // Every param value is a string, so each JSON member is a string; for example {a=1}
        // becomes {"a":"1"}.
        val requestData =
            JSONObject(request.params.toMap()).toString() //类型是JSON,Json对象转json字符串
        // The media type text is fixed and valid, so toMediaTypeOrNull gives a non-null type here.
        val jsonBody = requestData.toRequestBody(
            "application/json".toMediaTypeOrNull()
        )
        api.postJsonBody(
            "token", request.url, jsonBody
        ).subscribeOn(request.scheduler).unsubscribeOn(
            request.unScheduler
        ).map { p -> parsePostJsonResponse(response, p) }.subscribe(object : Observer<Any?> {
            override fun onSubscribe(d: Disposable) {
                response.getCall().onSubscribe()
            }

            override fun onNext(t: Any?) {
                response.getCall().onNext(t)
            }

            override fun onError(e: Throwable) {
                response.getCall().onError(e)
            }

            override fun onComplete() {
                response.getCall().onComplete()
            }

        })
    }

    @SuppressLint("CheckResult")
    private fun <T> delete(
        request: HttpRequest, response: HttpResponse<T>
    ) {
        // Sends params in the DELETE body; the scalars converter handles only strings and
        // primitives, so Gson turns the map into JSON.
        api.deleteWithBody(
            "token", request.url, request.params
        ).subscribeOn(request.scheduler).unsubscribeOn(
            request.unScheduler
        ).map { p -> parseDeleteResponse(response, p) }.subscribe(object : Observer<Any?> {
            override fun onSubscribe(d: Disposable) {
                response.getCall().onSubscribe()
            }

            override fun onNext(t: Any?) {
                response.getCall().onNext(t)
            }

            override fun onError(e: Throwable) {
                response.getCall().onError(e)
            }

            override fun onComplete() {
                response.getCall().onComplete()
            }

        })
    }

    /**
     * 解析返回的数据，responseBody类型实例数据转为json字符串，调用parse方法解析成对应的对象
     */
    @Throws(Exception::class)
    private fun <T> parseDeleteResponse(
        response: HttpResponse<T>, responseBody: ResponseBody
    ): T? {
        return response.getParser().apply(responseBody.string())
    }


    /**
     * 根据请求方式分发请求
     */
    fun <R> request(request: HttpRequest, response: HttpResponse<R>) {
        // For example, a clock of 1000 ms and build id "7" give "100070"; two calls in the same
        // millisecond get the same id.
        val reqId = "" + System.currentTimeMillis() + HttpExecutor.getBuildId() + "0"
        // Writes into the caller's params map, so a repeated call overwrites the key, and the id
        // travels as a query, form, JSON or body field.
        request.params["xy_req_id"] = reqId
        // Any other method value sends nothing and fires no callback.
        when (request.method) {
            HttpMethod.GET -> NetworkManager.get(request, response)
            HttpMethod.POST -> NetworkManager.post(request, response)
            HttpMethod.DELETE -> NetworkManager.delete(request, response)
            HttpMethod.POST_JSON -> NetworkManager.postJson(request, response)
            HttpMethod.DOWNLOAD -> NetworkManager.download(request, response)
            else -> {}
        }
    }

    /**
     * 同步方式的Api接口
     */
    fun <T> executeSync(request: HttpRequest, clazz: Class<T>): T? {
        // Unlike request, adds no xy_req_id and always uses GET whatever request.method says.
        val response = api.getWithParams(
            "token", request.url, request.params
        )
        var responseBody: ResponseBody? = null
        val data: String
        try {
            responseBody = response.b()
        } catch (e: Exception) {
            // A failed call or an error answer reaches the caller as the exception.
            Logger.error(e)
            throw e
        }
        // A null body becomes "{}", so fromJson sees an empty object; a quoted "[]" is unwrapped
        // as in parseResponse.
        data = if (responseBody != null) {
            val data1 = responseBody.string()
            //特殊处理json = "[]"的情况
            if ("\"[]\"" == data1) {
                "[]"
            } else {
                data1
            }
        } else {
            "{}"
        }
        return JsonUtils.fromJson(data, clazz)
    }
}
