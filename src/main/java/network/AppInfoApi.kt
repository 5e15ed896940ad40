/*
 * Fetches the app info for a package under a bearer header, keeping the raw response with its
 * status and body.
 */
package network

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface AppInfoApi {
    @GET("api/app/info")
    suspend fun getAppInfo(
        @Header("Authorization") bearer: String,
        @Query("app") appPackage: String,
    ): Response<ResponseBody>
}
