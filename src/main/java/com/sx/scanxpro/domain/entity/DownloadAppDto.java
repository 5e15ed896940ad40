/*
 * Immutable holder for one company string; @Keep stops code shrinking from removing or renaming
 * it.
 */
package com.sx.scanxpro.domain.entity;

import androidx.annotation.Keep;

@Keep
public final class DownloadAppDto {
    private final String company;

    public DownloadAppDto(String company) {
        this.company = company;
    }

    public final String getCompany() {
        return this.company;
    }

}
