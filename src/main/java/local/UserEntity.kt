package local

/**
 * One row of the `user` table (see AppDatabase_Impl): the signed-in account and its session token.
 */
data class UserEntity(
    val id: Int = 0,
    var token: String = "",
    val coins: Int = 0,
    val username: String = "",
    var emuversion: String? = "",
    var email: String = "",
)
