package x3

import com.sx.scanxpro.domain.entity.FirmwareDto
import repository.FirmwareRepository

class DeviceRepository(private val repository: FirmwareRepository) {
    /** The firmware list for the emulator of this MAC address. */
    suspend fun getFirmwareByMac(macAddress: String): List<FirmwareDto> = repository.getFirmwareList(macAddress)
}
