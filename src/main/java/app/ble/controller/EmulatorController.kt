/*
 * Declares what the app asks of the emulators over Bluetooth: scanning, connecting, selecting and
 * configuring an emulator, reading or writing its serial, asking for its firmware, switching it to
 * programming mode and uploading an image by address. Packets from the emulators come out through
 * the status LiveData, and pairing broadcasts through the EmulatorSource.
 */
package app.ble.controller

import androidx.lifecycle.LiveData
import app.ble.bluetooth.EmulatorSource
import app.ble.emulator.EmulatorItem
import app.ble.emulator.Packet

/** The Bluetooth side of the emulators: scanning, connections and the frames written to them. */
interface EmulatorController {
    fun getStatusLiveData(): LiveData<Packet>
    fun getEmulatorSource(): EmulatorSource
    fun uploadFirmware(address: String, firmware: ByteArray)
    fun reportStatus(emulatorAddress: String, status: String)
    fun selectEmulator(emulatorItem: EmulatorItem)
    fun isScanning(): Boolean
    fun enterProgrammingMode(emulatorItem: EmulatorItem)
    fun requestFirmware(emulatorItem: EmulatorItem)
    fun connect(emulatorItem: EmulatorItem)
    fun disconnect(emulatorItem: EmulatorItem)
    fun startScan(forgetPaired: Boolean)
    fun getEmulators(): List<EmulatorItem>?
    fun setConfigured(emulatorItem: EmulatorItem, state: Boolean)
    fun writeSerialNumber(emulatorItem: EmulatorItem)
    fun requestSerialNumber(emulatorItem: EmulatorItem)
    fun stopScan()
}
