/*
 * Gates turning on Bluetooth behind runtime permissions and reports each outcome through optional
 * callbacks. Both result launchers are registered in the constructor, so an instance must be
 * created before the activity reaches the started state. enableBluetooth checks permissions first:
 * if any are missing it only requests them, reports through permissionCallback, and must be called
 * again afterwards. Otherwise it launches the system enable dialog, whose result goes to
 * enableCallback, and below Android 12 it also fires settingsCallback when location is off.
 * openLocationSettings reuses the Bluetooth launcher, so its return also reaches enableCallback.
 */
package app.permissions

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.app.Activity.RESULT_OK
import android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE
import android.content.Context.LOCATION_SERVICE
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.location.LocationManager.NETWORK_PROVIDER
import android.os.Build
import android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

class LocationPermissions(private val activity: AppCompatActivity) {

    private lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var bluetoothLauncher: ActivityResultLauncher<Intent>
    /**
     * Receives true only when every requested permission was granted.
     */
    var permissionCallback: ((Boolean) -> Unit)? = null
    /**
     * Receives true when the launched activity returns RESULT_OK, for both the enable dialog and
     * the settings screen.
     */
    var enableCallback: ((Boolean) -> Unit)? = null
    /**
     * Invoked only by enableBluetooth, below Android 12, when both location providers are off.
     */
    var settingsCallback: (() -> Unit)? = null

    /**
     * Registration must happen during construction, because launching an unregistered lateinit
     * launcher would throw.
     */
    init {
        registerPermissionLauncher()
        registerBluetoothLauncher()
    }

    private fun requestLocationPermissions() {
        // Android 12 and later asks for both Bluetooth runtime permissions plus both location
        // levels, while older versions ask only for fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionLauncher.launch(
                arrayOf(
                    BLUETOOTH_CONNECT,
                    ACCESS_FINE_LOCATION,
                    BLUETOOTH_SCAN,
                    ACCESS_COARSE_LOCATION
                )
            )
        } else {
            permissionLauncher.launch(
                arrayOf(
                    ACCESS_FINE_LOCATION
                )
            )
        }
    }

    private fun registerBluetoothLauncher() {
        bluetoothLauncher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            enableCallback?.invoke(result.resultCode == RESULT_OK)
        }
    }

    private fun registerPermissionLauncher() {
        // A permission that is absent from the result map, for example when the request is
        // cancelled, compares as not true and counts as denied.
        permissionLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissionCallback?.invoke(
                    permissions[ACCESS_FINE_LOCATION] == true &&
                            permissions[ACCESS_COARSE_LOCATION] == true &&
                            permissions[BLUETOOTH_CONNECT] == true &&
                            permissions[BLUETOOTH_SCAN] == true
                )
            } else {
                permissionCallback?.invoke(permissions[ACCESS_FINE_LOCATION] == true)
            }
        }
    }

    fun hasLocationPermission(): Boolean {
        // Checks the same permission set that requestLocationPermissions asks for on each version,
        // so the two stay in step.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) (
                ContextCompat.checkSelfPermission(activity.baseContext, ACCESS_FINE_LOCATION)
                        == PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    activity.baseContext, BLUETOOTH_CONNECT
                ) == PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity.baseContext, BLUETOOTH_SCAN)
                        == PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(activity.baseContext, ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED
                ) else (
                ContextCompat.checkSelfPermission(activity.baseContext, ACCESS_FINE_LOCATION) == PERMISSION_GRANTED
                )
    }

    fun enableBluetooth() {
        if (!hasLocationPermission()) {
            requestLocationPermissions()
        } else {
            // Launched even when Bluetooth is already on.
            bluetoothLauncher.launch(Intent(ACTION_REQUEST_ENABLE))

            // This check runs right after the enable launch, without waiting for its result.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (isLocationDisabled()) {
                    settingsCallback?.invoke()
                }
            }
        }
    }

    fun isLocationDisabled(): Boolean {
        val manager: LocationManager =
            activity.getSystemService(LOCATION_SERVICE) as LocationManager

        val gpsEnabled: Boolean = manager.isProviderEnabled(GPS_PROVIDER)
        val networkEnabled: Boolean = manager.isProviderEnabled(NETWORK_PROVIDER)

        // Location counts as disabled only when GPS and network are both off, so either provider
        // alone is enough.
        return !gpsEnabled && !networkEnabled
    }

    fun openLocationSettings() {
        bluetoothLauncher.launch(Intent(ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
