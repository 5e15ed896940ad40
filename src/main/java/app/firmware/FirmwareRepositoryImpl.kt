package app.firmware

import android.app.Application
import android.util.Log
import androidx.lifecycle.e0_2
import com.sx.scanxpro.data.database.AppDatabase
import com.sx.scanxpro.domain.entity.DownloadFirmwareDto
import java.io.IOException
import mapper.UserMapper
import network.FirmwareApi
import repository.FirmwareRepository
import t6.g0_2
import t6.r_2

class FirmwareRepositoryImpl (
    private val application: Application
) : FirmwareRepository {

    private val dao = AppDatabase.getInstance(application).userDao()
    private val converter = UserMapper()

    private val errorLiveData: e0_2<String> by lazy { createErrors() }

    private val retrofit: g0_2 by lazy { createRetrofit() }

    private val api: FirmwareApi by lazy { createApi() }

    /**
     * Holds the result of the latest request and is returned unchanged when a call ends early, so
     * a caller can get bytes from an earlier request.
     */
    private var firmwareByteArray: ByteArray? = null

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

    private fun createApi(): FirmwareApi {
        return retrofit.b(FirmwareApi::class.java)
    }

    override suspend fun downloadFirmware(fileName: String): List<String> {
        // With no stored user there is no token to send, so no request is made and an empty list
        // is returned.
        val store = dao.getUser() ?: return emptyList()

        val authInstanceDi = converter.toUserInfo(store)

        return try {
            api.getFirmwareFiles(
                bearer = "Bearer ${authInstanceDi.token}",
                downloadFirmwareDto = DownloadFirmwareDto(
                    deviceType = 0,
                    downloadFileName = fileName
                )
            )
        } catch (e: IOException) {
            // Ошибка ввода/вывода (например, timeout, нет сети)
            Log.e("Network", "Ошибка ввода/вывода (например, timeout или нет сети)", e)
            // An empty list here means the request failed. It looks the same as a successful reply
            // with no files.
            emptyList()
        } catch (e: Exception) {
            // Любые другие ошибки
            Log.e("Network", "Неизвестная ошибка", e)
            emptyList()
        }
    }

    override suspend fun downloadFirmwareByType(fileName: String, deviceType: Int): ByteArray? {
        val store = dao.getUser() ?: return firmwareByteArray

        val authInstanceDi = converter.toUserInfo(store)

        return try {
            val dtoFirmware = try {
                api.downloadFirmware(
                    bearer = "Bearer ${authInstanceDi.token}",
                    downloadFirmwareDto = DownloadFirmwareDto(
                        deviceType = deviceType,
                        downloadFileName = fileName
                    )
                )
            } catch (e: r_2) {
                // An r_2 from the request keeps the previous firmwareByteArray rather than
                // clearing it.
                return firmwareByteArray
            }

            // Overwritten on every completed request, so a reply that yields null here sets it to
            // null.
            firmwareByteArray = dtoFirmware.a()?.a()

            if (firmwareByteArray == null) {
                try {
                    val json = dtoFirmware.d()?.B()
                    val content = json?.let { s6.c_2(it) }

                    // Only a "message" field is read, and each of its entries is posted as a
                    // separate error.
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

            firmwareByteArray
        }
        catch (e: r_2) { firmwareByteArray }
    }
}
