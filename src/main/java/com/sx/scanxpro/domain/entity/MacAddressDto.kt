/*
 * Pairs a MAC address with a firmware string, both required and non-null.
 */
package com.sx.scanxpro.domain.entity

import androidx.annotation.Keep

@Keep
data class MacAddressDto(
    val macAddress: String,
    val firmware: String,
)
