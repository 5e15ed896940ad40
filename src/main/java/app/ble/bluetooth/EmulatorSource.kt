/*
 * Receives Bluetooth device broadcasts and passes the device they carry to one of two listeners,
 * chosen by the intent's action: a pairing request goes to the pairing listener and a bond-state
 * change to the bond listener. A broadcast without a device extra, with any other action, or whose
 * listener is not set yet is dropped.
 */
package app.ble.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Hands the device of each pairing request and bond-state broadcast to its listener. */
class EmulatorSource : BroadcastReceiver() {
    private var onPairingRequest: ((BluetoothDevice) -> Unit)? = null
    private var onBondChanged: ((BluetoothDevice) -> Unit)? = null

    fun setOnPairingRequest(listener: (BluetoothDevice) -> Unit) {
        onPairingRequest = listener
    }

    fun setOnBondChanged(listener: (BluetoothDevice) -> Unit) {
        onBondChanged = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        @Suppress("DEPRECATION")
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
        when (intent.action) {
            BluetoothDevice.ACTION_PAIRING_REQUEST -> onPairingRequest?.invoke(device)
            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> onBondChanged?.invoke(device)
        }
    }
}
