/*
 * Lists and downloads firmware for a device given by its MAC address, on behalf of the stored
 * user. Both requests read the user through the database dao, convert it with UserMapper, and send
 * its token as a Bearer header with a DownloadFirmwareDto through a lazily built Retrofit
 * FirmwareApi. getFirmwareList logs any failure and turns it into an empty list.
 * downloadFirmwareByType returns raw bytes or null. When its response has no body, it posts the
 * messages of a JSON error body to the LiveData that getErrors exposes.
 */
package app.firmware

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.sx.scanxpro.data.database.AppDatabase
import com.sx.scanxpro.domain.entity.DownloadFirmwareDto
import com.sx.scanxpro.domain.entity.FirmwareDto
import java.io.IOException
import mapper.UserMapper
import network.FirmwareApi
import repository.FirmwareRepository
import retrofit2.Retrofit
import retrofit2.HttpException

class FirmwareRepositoryImpl (
    private val application: Application
) : FirmwareRepository {

    private val dao = AppDatabase.getInstance(application).dao
    private val converter = UserMapper()

    /**
     * Created on first access and shared by getErrors and downloadFirmwareByType, so observers
     * must attach to the instance getErrors returns.
     */
    private val errorLiveData: MutableLiveData<String> by lazy { createErrors() }

    private val retrofit: Retrofit by lazy { createRetrofit() }

    /**
     * Reading api forces the lazy retrofit, so no client is built until the first request.
     */
    private val api: FirmwareApi by lazy { createApi() }

    /**
     * Holds the result of the latest completed request. A call that ends early returns null, never
     * the bytes of an earlier request.
     */
    private var firmwareByteArray: ByteArray? = null

    override fun getErrors(): MutableLiveData<String> {
        return errorLiveData
    }

    private fun createErrors(): MutableLiveData<String> {
        return MutableLiveData()
    }

    private fun createRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("scanxpro.service.url", "https://service.example"))
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .build()
    }

    private fun createApi(): FirmwareApi {
        return retrofit.create(FirmwareApi::class.java)
    }

    /**
     * An empty list stands alike for no stored user, no firmware and a failed request. IOException
     * is caught first so that network failures get their own log line; any other Exception,
     * HttpException included, reaches the second handler.
     */
    override suspend fun getFirmwareList(macAddress: String): List<FirmwareDto> {
        val store = dao.getUser() ?: return emptyList()

        val user = converter.toUserInfo(store)

        return try {
            // The list query puts 0 in the first field of DownloadFirmwareDto, where
            // downloadFirmwareByType puts efwn.
            api.getFirmwareFiles(
                bearer = "Bearer ${user.token}",
                downloadFirmwareDto = DownloadFirmwareDto(
                    0,
                    macAddress
                )
            )
        } catch (e: IOException) {
            // Ошибка ввода/вывода (например, timeout, нет сети)
            Log.e("Network", "Ошибка ввода/вывода (например, timeout или нет сети)", e)
            emptyList()
        } catch (e: Exception) {
            // Любые другие ошибки
            Log.e("Network", "Неизвестная ошибка", e)
            emptyList()
        }
    }

    /**
     * Returns null when no user is stored, on an HTTP or network error from the call, or when the
     * response has no body; otherwise it returns the full body bytes.
     */
    override suspend fun downloadFirmwareByType(macAddress: String, efwn: Int): ByteArray? {
        val store = dao.getUser() ?: return null

        val user = converter.toUserInfo(store)

        return try {
            val response = try {
                api.downloadFirmware(
                    bearer = "Bearer ${user.token}",
                    downloadFirmwareDto = DownloadFirmwareDto(
                        efwn,
                        macAddress
                    )
                )
            } catch (e: HttpException) {
                // A rejected request yields no firmware, and so does one that can't reach the server.
                return null
            } catch (e: IOException) {
                return null
            }

            // The field is set before the error body is read, so it reflects this response even if
            // the parsing below fails.
            firmwareByteArray = response.body()?.bytes()

            if (firmwareByteArray == null) {
                try {
                    val json = response.errorBody()?.string()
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

            // This is null after any error messages have been posted, and the downloaded bytes
            // otherwise.
            firmwareByteArray
        }
        catch (e: HttpException) { firmwareByteArray }
    }
}
