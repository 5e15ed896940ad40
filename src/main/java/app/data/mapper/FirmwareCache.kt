package app.data.mapper

import app.ble.emulator.EmulatorItem
import app.ble.emulator.copy
import com.sx.scanxpro.domain.entity.EmulatorDto

/** Joins a scanned emulator with the details the server keeps for its MAC address. */
class FirmwareCache {
    fun merge(item: EmulatorItem, emulator: EmulatorDto): EmulatorItem = item.copy(
        eraser = emulator.isEraser,
        currentFirmware = emulator.currentFirmware,
        serialNumber = emulator.serialNumber,
        sn = emulator.serialNumber,
        sn1 = emulator.sn1,
        pin = emulator.pin,
        updatedAt = emulator.updatedAt,
    )
}
