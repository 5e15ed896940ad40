package app.ble.emulator

import android.bluetooth.BluetoothGatt

/** A newly scanned emulator, the rest of its fields at the defaults of EmulatorItem's mask constructor. */
fun EmulatorItem(emuName: String, address: String, status: String) =
    EmulatorItem(emuName, false, "", address, "", "", "", "", "", "", false, "", status, 0, null, false, false, false)

/** Named-argument copy of the Java EmulatorItem: each field not named keeps this item's value. */
fun EmulatorItem.copy(
    emuName: String = this.emuName, eraser: Boolean? = this.eraser, currentFirmware: String? = this.currentFirmware,
    address: String = this.address, serialNumber: String = this.serialNumber, updatedAt: String = this.updatedAt,
    sn: String = this.sn, sn1: String? = this.sn1, sn2: String = this.sn2, firmware: String = this.firmware,
    error: Boolean = this.error, pin: String = this.pin, status: String = this.status,
    workStatusCode: Int = this.workStatusCode, gatt: BluetoothGatt? = this.gatt, busy: Boolean = this.busy,
    configured: Boolean = this.configured, characteristicsFound: Boolean = this.characteristicsFound,
) = copy(emuName, eraser, currentFirmware, address, serialNumber, updatedAt, sn, sn1, sn2, firmware, error, pin,
    status, workStatusCode, gatt, busy, configured, characteristicsFound)
