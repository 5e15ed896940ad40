/*
 * Immutable carrier of four user profile values: email, an integer token, emuversion and a display
 * name. All are set once in the constructor and read through getters, and @Keep keeps the class
 * and its members from being renamed or stripped during shrinking.
 */
package com.sx.scanxpro.domain.entity;

import androidx.annotation.Keep;

@Keep
public final class UserProfileDto {
    private final String email;
    private final int token;
    private final String emuversion;
    private final String displayName;

    public UserProfileDto(String email, int token, String emuversion, String displayName) {
        this.email = email;
        this.token = token;
        this.emuversion = emuversion;
        this.displayName = displayName;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getEmuversion() {
        return this.emuversion;
    }

    public final int getToken() {
        return this.token;
    }
}
