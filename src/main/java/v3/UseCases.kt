package v3

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import repository.AppInfoRepository
import repository.AuthRepository

class LoadDevicesUseCase(private val repository: AppInfoRepository) {
    suspend fun execute(): ByteArray? = repository.getAppInfo()
}

/** Fetches the profile from the backend and stores it. */
class SyncProfileUseCase(private val repository: AuthRepository) {
    suspend fun execute() = repository.fetchProfile()
}

class UserProfileUseCase(private val repository: AuthRepository) {
    suspend fun execute() = repository.fetchProfile()
}

class UserInfoUseCase(private val repository: AuthRepository) {
    suspend fun execute() = repository.currentUser()
}

/** "1" while the session is accepted, "0" when the user has to sign in. */
class ProfileLiveDataSource(private val repository: AuthRepository) {
    fun liveData(): LiveData<String> = repository.authenticatedState
}

/** The stored session's token, null when signed out. */
class UserInfoLiveDataSource(private val repository: AuthRepository) {
    fun liveData(): LiveData<String?> = repository.sessionLive.map { it?.token }
}
