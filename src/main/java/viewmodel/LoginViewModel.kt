package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.firmware.AuthRepositoryImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

class LoginViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = AuthRepositoryImpl(application)
    private val messages = MutableSharedFlow<String>(extraBufferCapacity = 8)

    /** 0 when the backend could not be reached. */
    val connectionState: LiveData<Int?> = repository.authResultState

    /** "1" once signed in, "0" when the backend refuses the email and password. */
    val loginResult: LiveData<String> = repository.authenticatedState

    fun toastMessages(): Flow<String> = messages.asSharedFlow()

    /** A stored session goes straight on when the backend still accepts it. */
    fun checkConnection() {
        viewModelScope.launch {
            if (repository.currentUser() != null) repository.fetchProfile()
        }
    }

    fun login(login: String, password: String) {
        viewModelScope.launch {
            repository.login(login, password).exceptionOrNull()?.let { error ->
                if (error !is IOException && error !is HttpException) messages.emit(error.toString())
            }
        }
    }
}
