/*
 * Holds a user's name, token, email, coin count and a nullable emuversion.
 */
package com.sx.scanxpro.domain.entity

import androidx.annotation.Keep

@Keep
data class UserInfo(
    val username: String,
    val token: String,
    val emuversion: String?,
    val email: String,
    val coins: Number,
)
