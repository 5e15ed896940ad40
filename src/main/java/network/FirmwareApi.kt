package network

import com.sx.scanxpro.domain.entity.DownloadFirmwareDto
import com.sx.scanxpro.domain.entity.FirmwareDto
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface FirmwareApi {
    /** The firmware that can be flashed to the emulator of the given MAC address. */
    @POST("api/firmware/list")
    suspend fun getFirmwareFiles(
        @Header("Authorization") bearer: String,
        @Body downloadFirmwareDto: DownloadFirmwareDto,
    ): List<FirmwareDto>

    /** The image of firmware efwn for the given emulator; an error body {"message": [...]} otherwise. */
    @POST("api/firmware/download")
    suspend fun downloadFirmware(
        @Header("Authorization") bearer: String,
        @Body downloadFirmwareDto: DownloadFirmwareDto,
    ): Response<ResponseBody>
}
