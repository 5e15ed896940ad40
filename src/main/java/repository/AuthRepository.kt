package repository

import androidx.lifecycle.LiveData
import com.sx.scanxpro.domain.entity.UserInfo
import com.sx.scanxpro.domain.entity.UserProfileDto
import local.UserEntity

interface AuthRepository {
    /** "1" once the backend accepts the session, "0" when it is refused or missing. */
    val authenticatedState: LiveData<String>

    /** 0 when the backend could not be reached. */
    val authResultState: LiveData<Int?>

    /** The stored session, null when signed out. */
    val sessionLive: LiveData<UserEntity?>

    suspend fun currentUser(): UserInfo?

    suspend fun clearSession()

    suspend fun login(email: String, password: String): Result<Int>

    suspend fun fetchProfile(): Result<UserProfileDto>
}
