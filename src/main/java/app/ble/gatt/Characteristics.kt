/*
 * Tests a characteristic's property bits: each function masks them with one flag and is true when
 * that bit is set.
 */
package app.ble.gatt

import android.bluetooth.BluetoothGattCharacteristic

fun BluetoothGattCharacteristic.isIndicatable(): Boolean =
    properties and BluetoothGattCharacteristic.PROPERTY_INDICATE != 0

fun BluetoothGattCharacteristic.isNotifiable(): Boolean =
    properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0
