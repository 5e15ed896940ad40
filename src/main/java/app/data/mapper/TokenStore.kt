package app.data.mapper

import com.sx.scanxpro.domain.entity.UserInfo
import local.UserEntity
import mapper.UserMapper

/** Gives the session (token included) of a stored account. */
class TokenStore {
    private val mapper = UserMapper()

    fun getUserInfo(entity: UserEntity): UserInfo = mapper.toDomain(entity)
}
