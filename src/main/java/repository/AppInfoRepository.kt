/*
 * App info as bytes or null, plus a LiveData of error messages.
 */
package repository

import androidx.lifecycle.MutableLiveData

interface AppInfoRepository {
    fun getErrors(): MutableLiveData<String>

    suspend fun getAppInfo(): ByteArray?
}
