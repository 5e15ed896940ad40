package app.scanner

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ble.bluetooth.EmulatorSource
import app.ble.emulator.EmulatorItem
import app.firmware.BleEmulatorManager
import app.firmware.FirmwareRepositoryImpl
import kotlinx.coroutines.launch

/** The Bluetooth side of the main screen, over BleEmulatorManager. */
class ScanViewModel(application: Application) : AndroidViewModel(application) {
    private val manager = BleEmulatorManager(application)
    private val firmwareRepository = FirmwareRepositoryImpl(application)

    /** Chunks written so far of the current upload. */
    val progressLiveData = MutableLiveData<Int>()

    /** Chunk count of the current upload. */
    val chunkCountLiveData = MutableLiveData<Int>()
    val listLiveData = MutableLiveData<List<EmulatorItem>>()

    /** true once a firmware image has been downloaded and its upload starts. */
    val uploadStartedLiveData = MutableLiveData<Boolean>()

    /** The messages of the backend's error bodies, e.g. TRANSACTION_DECLINE_BALANCE or USER_ACCESS_ERROR. */
    val errorLiveData: LiveData<String> = firmwareRepository.getErrors()

    /** true while scanning. */
    val scanningLiveData = MutableLiveData<Boolean>()

    val emulatorList: List<EmulatorItem>
        get() = manager.getEmulators() ?: emptyList()

    val emulatorSource: EmulatorSource
        get() = manager.getEmulatorSource()

    fun registerCallbacks() {
        manager.progressListener = { progress -> progressLiveData.postValue(progress) }
        manager.setChunkCountListener { count -> chunkCountLiveData.postValue(count) }
    }

    /** Publishes the emulators and the scanning state. */
    fun refreshEmulators() {
        listLiveData.value = emulatorList
        scanningLiveData.value = manager.isScanning()
    }

    fun startScan() = manager.startScan(true)

    fun stopScan() = manager.stopScan()

    fun setConfigured(emulator: EmulatorItem, configured: Boolean) = manager.setConfigured(emulator, configured)

    fun updateEmulatorStatus(address: String, status: String) = manager.reportStatus(address, status)

    fun connect(emulator: EmulatorItem) = manager.connect(emulator)

    fun disconnect(emulator: EmulatorItem) = manager.disconnect(emulator)

    /** Drops the connection of an emulator that has no serial, and keeps it out of the set-up steps. */
    fun deleteEmulator(emulator: EmulatorItem) {
        manager.setConfigured(emulator, true)
        manager.disconnect(emulator)
    }

    /** Asks the emulator for its firmware version. */
    fun requestFirmware(emulator: EmulatorItem) = manager.requestFirmware(emulator)

    /** Marks the emulator SELECTED and reloads its details. */
    fun selectEmulator(emulator: EmulatorItem) = manager.selectEmulator(emulator)

    /** Puts the emulator in loader (program) mode. */
    fun enterProgrammingMode(emulator: EmulatorItem) = manager.enterProgrammingMode(emulator)

    /** Sends the erase action of an eraser emulator. */
    fun eraseEmulator(emulator: EmulatorItem) = manager.writeSerialNumber(emulator)

    /** Downloads firmware efwn for the emulator and uploads it. */
    fun transferFirmware(address: String, efwn: Int) {
        viewModelScope.launch {
            val image = firmwareRepository.downloadFirmwareByType(address, efwn) ?: return@launch
            uploadStartedLiveData.value = true
            manager.uploadFirmware(address, image)
        }
    }
}
