package app.firmware

import android.app.Application
import androidx.lifecycle.e0_2
import com.sx.scanxpro.data.database.AppDatabase
import mapper.UserMapper
import network.AppInfoApi
import repository.AppInfoRepository
import t6.g0_2
import t6.r_2

class AppInfoRepositoryImpl (
    private val application: Application
) : AppInfoRepository {

    private val dao = AppDatabase.getInstance(application).userDao()
    private val converter = UserMapper()

    private val errorLiveData: e0_2<String> by lazy { createErrors() }

    private val retrofit: g0_2 by lazy { createRetrofit() }

    private val api: AppInfoApi by lazy { createApi() }

    /**
     * Last result of getAppInfo. It is returned as is when there is no stored user or the request
     * throws r_2.
     */
    private var appInfoByteArray: ByteArray? = null

    override fun getErrors(): e0_2<String> {
        return errorLiveData
    }

    private fun createErrors(): e0_2<String> {
        return e0_2()
    }

    private fun createRetrofit(): g0_2 {
        return g0_2.b_2()
            .b("https://service.example")
            .a(u6.a_2.f())
            .d()
    }

    private fun createApi(): AppInfoApi {
        return retrofit.b(AppInfoApi::class.java)
    }

    override suspend fun getAppInfo(): ByteArray? {
        // Without a stored user there is no token, so the previous appInfoByteArray is returned
        // and the API is not called.
        val store = dao.getUser() ?: return appInfoByteArray

        val authInstanceDi = converter.toUserInfo(store)

        val beforePackage = "com.sx.scanxpro"

        // last segment of the package name, e.g. "scanxpro"
        val appPackage = beforePackage.takeLastWhile { it.isLetter() }

        return try {
            val appInfoData = try {
                api.getAppInfo(
                    bearer = "Bearer ${authInstanceDi.token}",
                    appPackage = appPackage
                )
            } catch (e: r_2) {
                return appInfoByteArray
            }

            // Replaced on each completed request. When this yields null, the error body below is
            // read instead.
            appInfoByteArray = appInfoData.a()?.a()

            if (appInfoByteArray == null) {
                try {
                    val json = appInfoData.d()?.B()
                    val content = json?.let { s6.c_2(it) }

                    // Each entry of "message" is posted separately. A parse failure posts nothing
                    // and the method still returns null.
                    if (content != null && content.h("message")) {
                        val array = content.a("message") as s6.a_2

                        for (index in 0 until array.e()) {
                            errorLiveData.k(
                                array.b(index).toString()
                            )
                        }
                    }
                } catch (e: Exception) {
                    // the error body could not be parsed
                }
            }

            appInfoByteArray
        }
        catch (e: r_2) { appInfoByteArray }
    }
}
