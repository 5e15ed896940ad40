/*
 * Firmware for the emulator of a MAC address: the flashable list, and the image of firmware efwn
 * as bytes or null.
 */
package repository

import androidx.lifecycle.MutableLiveData
import com.sx.scanxpro.domain.entity.FirmwareDto

interface FirmwareRepository {
    /** The messages of the backend's error bodies. */
    fun getErrors(): MutableLiveData<String>

    suspend fun getFirmwareList(macAddress: String): List<FirmwareDto>

    suspend fun downloadFirmwareByType(macAddress: String, efwn: Int): ByteArray?
}
