package app.ble.bluetooth

import app.ble.emulator.EmulatorItem
import app.ble.emulator.Packet
import app.ble.emulator.copy

/**
 * Reads a frame received from an emulator and hands the emulator, updated by it, to the listener:
 * 0x31 carries the serial, 0x32 the firmware version, 0x33 the work code, 0x35 the result of a
 * flash (0 is success) and 0x36 tells that the emulator refuses this user.
 */
class SelectionSource {
    private var onSelected: ((EmulatorItem) -> Unit)? = null

    fun setOnSelected(listener: (EmulatorItem) -> Unit) {
        onSelected = listener
    }

    fun dispatchPacket(emulator: EmulatorItem, packet: Packet) {
        val text = String(packet.body, Charsets.US_ASCII).trim()
        val code = packet.body.firstOrNull()?.toInt()?.and(0xFF) ?: 0
        val updated = when (packet.command) {
            SN -> emulator.copy(sn = text, status = "SN RECEIVED")
            FW -> emulator.copy(firmware = text, status = "FW RECEIVED")
            WORK -> emulator.copy(workStatusCode = code, status = "WORK")
            FLASH_RESULT -> emulator.copy(status = if (code == 0) "FLASHING SUCCESS" else "FLASHING ERROR")
            ACCESS_DENIED -> emulator.copy(status = "ACCESS DENIED")
            else -> return
        }
        onSelected?.invoke(updated)
    }

    private companion object {
        const val SN: Byte = 0x31
        const val FW: Byte = 0x32
        const val WORK: Byte = 0x33
        const val FLASH_RESULT: Byte = 0x35
        const val ACCESS_DENIED: Byte = 0x36
    }
}
