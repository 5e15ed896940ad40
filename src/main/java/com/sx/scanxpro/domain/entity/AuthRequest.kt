/*
 * Carries an email and password pair as an immutable value object.
 */
package com.sx.scanxpro.domain.entity

import androidx.annotation.Keep

@Keep
data class AuthRequest(
    val email: String,
    val password: String
)
