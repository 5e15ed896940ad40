/*
 * Holds one emulator's identifiers, PIN and update time, plus nullable firmware, sn1 and eraser
 * flag.
 */
package com.sx.scanxpro.domain.entity

import androidx.annotation.Keep

@Keep
data class EmulatorDto(
    val id: String,
    val isEraser: Boolean?,
    val serialNumber: String,
    val macAddress: String,
    val pin: String,
    val updatedAt: String,
    val currentFirmware: String?,
    val sn1: String?,
)
