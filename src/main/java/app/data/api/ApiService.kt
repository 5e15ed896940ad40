package app.data.api

import com.sx.scanxpro.domain.entity.EmulatorDto
import com.sx.scanxpro.domain.entity.MacAddressDto
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface ApiService {
    /** What the server keeps for the emulator of a MAC address: pin, serials, eraser flag. */
    @POST("api/emulator")
    suspend fun fetchEmulator(
        @Header("Authorization") bearer: String,
        @Body macAddressDto: MacAddressDto,
    ): EmulatorDto
}
