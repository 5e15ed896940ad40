/*
 * Fetches an app-info payload as raw bytes for the stored user, sending that user's token as a
 * Bearer header. getAppInfo reads the user through the database dao, converts it with UserMapper,
 * and calls AppInfoApi through a Retrofit client that is built lazily on first use. When a
 * response carries no body, messages from its JSON error body are posted to the LiveData returned
 * by getErrors. Callers get the bytes or null, and read the reasons from that LiveData.
 */
package app.firmware

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.sx.scanxpro.data.database.AppDatabase
import java.io.IOException
import mapper.UserMapper
import network.AppInfoApi
import repository.AppInfoRepository
import retrofit2.Retrofit
import retrofit2.HttpException

class AppInfoRepositoryImpl (
    private val application: Application
) : AppInfoRepository {

    private val dao = AppDatabase.getInstance(application).dao
    private val converter = UserMapper()

    /**
     * Created on first access and shared by getErrors and getAppInfo's error path, so observers
     * must attach to the instance getErrors returns.
     */
    private val errorLiveData: MutableLiveData<String> by lazy { createErrors() }

    private val retrofit: Retrofit by lazy { createRetrofit() }

    private val api: AppInfoApi by lazy { createApi() }

    /**
     * Last result of getAppInfo. With no stored user, or when the request is rejected or can't
     * reach the server, getAppInfo returns null instead.
     */
    private var appInfoByteArray: ByteArray? = null

    override fun getErrors(): MutableLiveData<String> {
        return errorLiveData
    }

    private fun createErrors(): MutableLiveData<String> {
        return MutableLiveData()
    }

    /**
     * The base URL is read from the scanxpro.service.url system property, with a built-in default
     * used when it is unset.
     */
    private fun createRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("scanxpro.service.url", "https://service.example"))
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .build()
    }

    /**
     * Reading api forces the lazy retrofit, so the client is only built when the first request is
     * made.
     */
    private fun createApi(): AppInfoApi {
        return retrofit.create(AppInfoApi::class.java)
    }

    override suspend fun getAppInfo(): ByteArray? {
        // Without a stored user there is no token, so null is returned and the API is not called.
        val store = dao.getUser() ?: return null

        val user = converter.toUserInfo(store)

        val beforePackage = "com.sx.scanxpro"

        // last segment of the package name, e.g. "scanxpro"
        val appPackage = beforePackage.takeLastWhile { it.isLetter() }

        // An HTTP or network error thrown by the call itself returns null at once, so the field
        // changes only when a response arrives.
        return try {
            val appInfoData = try {
                api.getAppInfo(
                    bearer = "Bearer ${user.token}",
                    appPackage = appPackage
                )
            } catch (e: HttpException) {
                return null
            } catch (e: IOException) {
                return null
            }

            // Retrofit gives a null body for a non-2xx response; bytes() reads the whole stream
            // into memory.
            appInfoByteArray = appInfoData.body()?.bytes()

            if (appInfoByteArray == null) {
                try {
                    val json = appInfoData.errorBody()?.string()
                    val content = json?.let { org.json.JSONObject(it) }

                    // For an error body such as {"message":["a","b"]}, "a" and then "b" are
                    // posted. Invalid JSON, or a message that is not an array, throws, and the
                    // catch below ends the parsing quietly.
                    if (content != null && content.has("message")) {
                        val array = content.get("message") as org.json.JSONArray

                        for (index in 0 until array.length()) {
                            errorLiveData.postValue(
                                array.get(index).toString()
                            )
                        }
                    }
                } catch (e: Exception) {
                    // the error body could not be parsed
                }
            }

            appInfoByteArray
        }
        catch (e: HttpException) { appInfoByteArray }
    }
}
