package repository

import androidx.lifecycle.MutableLiveData
import com.sx.scanxpro.domain.entity.FirmwareDto

interface FirmwareRepository {
    /** The messages of the backend's error bodies. */
    fun getErrors(): MutableLiveData<String>

    suspend fun downloadFirmware(fileName: String): List<FirmwareDto>

    suspend fun downloadFirmwareByType(fileName: String, deviceType: Int): ByteArray?
}
