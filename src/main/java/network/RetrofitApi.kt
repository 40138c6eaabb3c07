/*
 * Declares the Retrofit endpoints; each @Url is resolved against the base URL, an absolute one
 * replacing it, and every call except downloadFile sends the token as the access_token header.
 */
package network

import io.reactivex.Flowable
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface RetrofitApi {
    /**
     * Encodes the map as form fields in the POST body.
     */
    @FormUrlEncoded
    @POST
    fun postForm(
        @Header("access_token") token: String?,
        @Url url: String,
        @FieldMap params: Map<String, String>
    ): Observable<ResponseBody>

    @POST
    fun postJsonBody(
        @Header("access_token") token: String?,
        @Url url: String,
        @Body body: RequestBody
    ): Observable<ResponseBody>

    @GET
    fun getWithParams(
        @Header("access_token") token: String?,
        @Url url: String,
        @QueryMap map: Map<String, String>
    ): Observable<ResponseBody>

    @HTTP(method = "DELETE", hasBody = true)
    fun deleteWithBody(
        @Header("access_token") token: String?, @Url url: String, @Body body: Map<String, String>
    ): Observable<ResponseBody>

    @Streaming
    @GET
    fun downloadFile(@Url url: String): Flowable<ResponseBody>
}
