package mapper

import com.sx.scanxpro.domain.entity.UserInfo
import local.UserEntity

/** Turns the stored user row into the domain's UserInfo. */
class UserMapper {
    fun toDomain(entity: UserEntity): UserInfo =
        UserInfo(entity.username, entity.token, entity.emuversion, entity.email, entity.coins)

    fun toUserInfo(entity: UserEntity): UserInfo = toDomain(entity)
}
