package dao

import androidx.lifecycle.LiveData
import local.UserEntity

/** The `user` table: one stored account at a time. */
interface AppDao {
    suspend fun getUser(): UserEntity?

    /** The stored account that holds a session token. */
    suspend fun getActive(): UserEntity?

    suspend fun save(user: UserEntity)

    suspend fun clear()

    fun observeUser(): LiveData<UserEntity?>
}
