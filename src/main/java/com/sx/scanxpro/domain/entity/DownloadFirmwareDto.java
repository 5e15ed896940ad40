/*
 * Immutable value pairing an integer efwn with a MAC address string; @Keep stops code shrinking
 * from renaming or removing its fields and getters.
 */
package com.sx.scanxpro.domain.entity;

import androidx.annotation.Keep;

@Keep
public final class DownloadFirmwareDto {
    private final int efwn;
    private final String macAddress;

    public DownloadFirmwareDto(int efwn, String macAddress) {
        this.efwn = efwn;
        this.macAddress = macAddress;
    }

    public final int getEfwn() {
        return efwn;
    }

    public final String getMacAddress() {
        return macAddress;
    }

}
