package app.ble.bluetooth

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context

/** The device's Bluetooth adapter, or null on a device without Bluetooth. */
class BluetoothProvider(private val application: Application) {
    val adapter: BluetoothAdapter?
        get() = (application.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
}
