/*
 * Connects the auth, firmware and app-info repositories and their use cases to the UI through
 * LiveData and flows. Each load, fetch or sync method starts a coroutine in viewModelScope, calls
 * a use case or repository, and stores any result in a private mutable holder. Getters hand that
 * holder out as a read-only type. The profile and token LiveData are built by data sources over
 * the auth repository and are never set here. Profile-loading failures become localized messages
 * on a SharedFlow, and the selected device is kept in a StateFlow.
 */
package app.scanner

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.sx.scanxpro.R
import com.sx.scanxpro.domain.entity.UserInfo
import com.sx.scanxpro.domain.entity.FirmwareDto
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.IOException
import app.firmware.AppInfoRepositoryImpl
import app.firmware.AuthRepositoryImpl
import app.firmware.FirmwareRepositoryImpl
import app.ble.emulator.EmulatorItem
import app.ble.emulator.copy
import retrofit2.HttpException
import v3.LoadDevicesUseCase
import v3.ProfileLiveDataSource
import v3.SyncProfileUseCase
import v3.UserInfoLiveDataSource
import v3.UserInfoUseCase
import v3.UserProfileUseCase
import x3.DeviceRepository

class DeviceViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The three repositories are built from the application context and shared by the use cases
     * below.
     */
    private val authRepository = AuthRepositoryImpl(application)

    private val firmwareRepository = FirmwareRepositoryImpl(application)

    private val appInfoRepository = AppInfoRepositoryImpl(application)

    private val loadDevicesUseCase = LoadDevicesUseCase(appInfoRepository)

    private val deviceRepository = DeviceRepository(firmwareRepository)

    private val syncProfileUseCase = SyncProfileUseCase(authRepository)

    private val userProfileUseCase = UserProfileUseCase(authRepository)

    private val userInfoUseCase = UserInfoUseCase(authRepository)

    /**
     * Starts null and is replaced on each call to setBluetoothConnection.
     */
    private var bluetoothConnection: ScanViewModel? = null

    private val firmwareListLiveData = MutableLiveData<List<FirmwareDto>>()

    /**
     * Its values come from ProfileLiveDataSource, so nothing in this class assigns it.
     */
    private val profileLiveData: LiveData<String> = ProfileLiveDataSource(authRepository).liveData()

    private val tokenLiveData: LiveData<String?> = UserInfoLiveDataSource(authRepository).liveData()

    private val userInfoLiveData = MutableLiveData<UserInfo>()

    private val appInfoLiveData = MutableLiveData<Any>()

    private val progressLiveData = MutableLiveData<Int>()

    /**
     * Null means no device is selected, which is also the starting state.
     */
    private val selectedDeviceState = MutableStateFlow<EmulatorItem?>(null)

    private val selectedDeviceFlow = selectedDeviceState.asStateFlow()

    /**
     * With the default zero replay and no buffer, a message emitted while nobody collects is
     * dropped.
     */
    private val errorEvents = MutableSharedFlow<String>()

    private val errorEventFlow = errorEvents.asSharedFlow()

    fun refreshAppInfo() {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so assigning value directly is allowed
            // here.
            appInfoLiveData.value = loadDevicesUseCase.execute()
        }
    }

    fun loadProfile() {
        viewModelScope.launch {
            val result = userProfileUseCase.execute()
            val error = result.exceptionOrNull()
            // User info is refreshed only after a successful profile call, and its result is not
            // written to userInfoLiveData here.
            if (result.isSuccess) {
                userInfoUseCase.execute()
            }
            error?.let {
                // For example, an HttpException with code 500 yields the server-error text with
                // "500" appended directly, with no separator.
                val message = when (it) {
                    is IOException -> getApplication<Application>().baseContext
                        .getString(R.string.txt_net_error)
                    is HttpException -> getApplication<Application>().baseContext
                        .getString(R.string.txt_server_error) + it.code()
                    else -> getApplication<Application>().baseContext
                        .getString(R.string.txt_unknown_error) + it.localizedMessage
                }
                // emit suspends until every current subscriber has taken the message.
                errorEvents.emit(message)
            }
        }
    }

    fun getProfileLiveData(): LiveData<String> {
        return profileLiveData
    }

    fun getFirmwareListLiveData(): LiveData<List<FirmwareDto>> {
        return firmwareListLiveData
    }

    fun getSelectedDeviceFlow(): StateFlow<EmulatorItem?> {
        return selectedDeviceFlow
    }

    fun getProgressLiveData(): LiveData<Int> {
        return progressLiveData
    }

    fun getUserInfoLiveData(): LiveData<UserInfo> {
        return userInfoLiveData
    }

    fun getTokenLiveData(): LiveData<String?> {
        return tokenLiveData
    }

    fun fetchFirmwareList(macAddress: String) {
        viewModelScope.launch {
            val list = deviceRepository.getFirmwareByMac(macAddress)
            firmwareListLiveData.value = list
        }
    }

    fun setBluetoothConnection(bluetoothConnection: ScanViewModel) {
        this.bluetoothConnection = bluetoothConnection
    }

    fun setSelectedDevice(emulator: EmulatorItem?) {
        // A null argument clears the selection, and assigning a value equal to the current one
        // does not notify collectors.
        selectedDeviceState.value = emulator?.copy()
    }

    fun setProgress(value: Int) {
        // postValue may be called off the main thread, but several quick calls can be merged so
        // observers see only the last value.
        progressLiveData.postValue(value)
    }

    fun syncProfile() {
        viewModelScope.launch {
            syncProfileUseCase.execute()
        }
    }

    fun loadUserInfo() {
        viewModelScope.launch {
            val info = userInfoUseCase.execute()
            // A null result keeps the previous user info instead of clearing it.
            info?.let { userInfoLiveData.value = it }
        }
    }
}
