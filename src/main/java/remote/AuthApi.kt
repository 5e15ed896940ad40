/*
 * Account endpoints under Retrofit: login posts an AuthRequest and reads the whole answer as a
 * string, and getProfile reads the profile with a bearer Authorization header.
 */
package remote

import com.sx.scanxpro.domain.entity.AuthRequest
import com.sx.scanxpro.domain.entity.UserProfileDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface AuthApi {
    /** Answers the session token of the account. */
    @POST("api/auth/login")
    suspend fun login(@Body request: AuthRequest): String

    @GET("api/user/profile")
    suspend fun getProfile(@Header("Authorization") bearer: String): UserProfileDto
}
