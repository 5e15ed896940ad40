/*
 * Describes a firmware entry; every field has a default, so construction needs no arguments.
 */
package com.sx.scanxpro.domain.entity

import androidx.annotation.Keep

@Keep
data class FirmwareDto(
    val efwn: Int = 0,
    val title: String = "",
    val appName: String = "",
    val brandLogo: String = "",
    val vehicleProducer: String = "",
    val coins: Int = 0,
)
