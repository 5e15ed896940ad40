/*
 * Implements AuthRepository with a Retrofit client for the login and profile calls and a local
 * user table for the session. login and fetchProfile record each outcome in two places: the stored
 * user row, and two LiveData fields, authenticatedState ("1" or "0") and authResultState.
 * sessionLive lets observers watch the stored row. fetchProfile reads its token from the row that
 * login saved, so it depends on an earlier successful login.
 */
package app.firmware

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.GsonBuilder
import com.sx.scanxpro.data.database.AppDatabase
import com.sx.scanxpro.domain.entity.AuthRequest
import com.sx.scanxpro.domain.entity.UserInfo
import com.sx.scanxpro.domain.entity.UserProfileDto
import local.UserEntity
import mapper.UserMapper
import remote.AuthApi
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import repository.AuthRepository
import java.io.IOException

class AuthRepositoryImpl(
    private val application: Application,
) : AuthRepository {
    companion object {
        private const val BASE_URL = "https://service.example"
        /**
         * These strings are the only values this class posts to authenticatedState.
         */
        private const val AUTHENTICATED = "1"
        private const val NOT_AUTHENTICATED = "0"
    }

    private val userDao = AppDatabase.getInstance(application).getDao()
    private val mapper = UserMapper()

    /**
     * Nothing is built until api is first read; apiLazy reads retrofit, so that first read builds
     * both.
     */
    private val retrofitLazy = lazy { buildRetrofit() }
    private val apiLazy = lazy { createApi() }
    private val retrofit: Retrofit get() = retrofitLazy.value
    private val api: AuthApi get() = apiLazy.value

    /**
     * The system property scanxpro.service.url overrides BASE_URL when set, and the lenient Gson
     * accepts loosely formatted JSON responses.
     */
    private fun buildRetrofit(): Retrofit =
        Retrofit.Builder()
            .baseUrl(System.getProperty("scanxpro.service.url", BASE_URL))
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .build()

    private fun createApi(): AuthApi = retrofit.create(AuthApi::class.java)

    override val authenticatedState = MutableLiveData<String>()
    override val authResultState = MutableLiveData<Int?>()


    /**
     * Each read of this property asks the DAO for a fresh observable.
     */
    override val sessionLive: LiveData<UserEntity?> get() = userDao.observeUser()

    override suspend fun currentUser(): UserInfo? {
        return userDao.getUser()?.let(mapper::toDomain)
    }

    override suspend fun clearSession() {
        userDao.clear()
    }

    override suspend fun login(email: String, password: String): Result<Int> {
        return try {
            val tokenResponse = api.login(AuthRequest(email, password))
            val user = UserEntity(token = tokenResponse)
            // Clearing first drops any earlier user, so only the row holding the new token
            // remains.
            userDao.clear()
            userDao.save(user)
            // LiveData.setValue must be called on the main thread, so callers of login need to be
            // on it.
            authenticatedState.value = AUTHENTICATED
            authResultState.value = 1
            Result.success(1)
        } catch (e: IOException) {
            authResultState.value = 0
            Result.failure(e)
        } catch (e: HttpException) {
            if (e.code() == 401) {
                authenticatedState.value = NOT_AUTHENTICATED
            }
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun fetchProfile(): Result<UserProfileDto> {
        return try {
            val storedUser = userDao.getUser()
                ?: return run {
                    authenticatedState.value = NOT_AUTHENTICATED
                    // The cast always fails; the resulting exception is caught below and returned as the failure.
                    Result.failure({ "0" } as Throwable)
                }

            val domainUser = mapper.toDomain(storedUser)
            val profile = api.getProfile("Bearer ${domainUser.token}")

            // The row is read again, not reused from storedUser. If it is gone by now, the profile
            // is still returned as success, but nothing is saved and the state is not updated.
            userDao.getUser()?.let { updated ->
                updated.email = profile.email
                updated.token = profile.token.toString()
                updated.emuversion = profile.emuversion
                userDao.save(updated)
                authenticatedState.value = AUTHENTICATED
            }

            Result.success(profile)
        } catch (e: IOException) {
            authResultState.value = 0
            Result.failure(e)
        } catch (e: HttpException) {
            // Errors map to LiveData state the same way as in login.
            if (e.code() == 401) {
                authenticatedState.value = NOT_AUTHENTICATED
            }
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
