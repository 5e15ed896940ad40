/*
 * Holds one device record: identifying strings, firmware and status text, a few flags, and an
 * optional BluetoothGatt connection handle. Most fields are fixed at construction, but configured,
 * error, firmware, sn, sn2, status and workStatusCode can be changed in place through setters. New
 * variants come from copy, or from copy$default, where a bitmask picks which fields keep their
 * current values. A second constructor uses the same bit layout to fill chosen fields with empty
 * or false defaults. equals, hashCode and toString cover all eighteen fields, so changing a
 * settable field also changes the item's equality and hash.
 */
package app.ble.emulator;

import android.bluetooth.BluetoothGatt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EmulatorItem {
    /**
     * Shared companion instance; it has no fields or behavior of its own.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Non-null and final with no setter, so an item with a different address can only come from
     * copy or a constructor.
     */
    private final String address;

    /**
     * Only read through getBusy; there is no setter, so it changes only by building a new item.
     */
    private boolean busy;

    /**
     * Both getCharacteristicsFound and isCharacteristicsFound read this one field; it is set only
     * at construction.
     */
    private boolean characteristicsFound;

    /**
     * One of the two flags, with error, that can be flipped in place, through setConfigured;
     * getConfigured and isConfigured both read it.
     */
    private boolean configured;

    /**
     * May be null, unlike firmware; the constructor, equals, hashCode and toString all accept null
     * here.
     */
    private String currentFirmware;
    private final String emuName;

    /**
     * A nullable Boolean, so it has three states; the masked constructor defaults it to
     * Boolean.FALSE rather than null.
     */
    private Boolean eraser;

    private String firmware;

    private boolean error;

    private String pin;

    private String status;

    /**
     * Plain int with no range check; the masked constructor defaults it to 0.
     */
    private int workStatusCode;
    private String serialNumber;
    private String updatedAt;
    /**
     * Optional connection handle; null is allowed and is the masked constructor's default.
     */
    private BluetoothGatt gatt;
    /**
     * sn and sn2 are non-null and settable, while sn1 may be null and has no setter.
     */
    private String sn;
    private String sn1;
    private String sn2;

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; it only gives this public constructor a signature
         * distinct from the private one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Throws before any field is assigned if emu_name, address, serialNumber, updatedAt, sn, sn2,
     * firmware, pin or status is null; eraser, currentFirmware, sn1 and gatt may be null.
     */
    public EmulatorItem(String emu_name, Boolean eraser, String currentFirmware, String address, String serialNumber, String updatedAt, String sn, String sn1, String sn2, String firmware, boolean error, String pin, String status, int workStatusCode, BluetoothGatt gatt, boolean busy, boolean configured, boolean characteristicsFound) {
        Intrinsics.checkNotNullParameter(emu_name, "emu_name");
        Intrinsics.checkNotNullParameter(address, "address");
        Intrinsics.checkNotNullParameter(serialNumber, "serialNumber");
        Intrinsics.checkNotNullParameter(updatedAt, "updatedAt");
        Intrinsics.checkNotNullParameter(sn, "sn");
        Intrinsics.checkNotNullParameter(sn2, "sn2");
        Intrinsics.checkNotNullParameter(firmware, "firmware");
        Intrinsics.checkNotNullParameter(pin, "pin");
        Intrinsics.checkNotNullParameter(status, "status");
        this.emuName = emu_name;
        this.eraser = eraser;
        this.currentFirmware = currentFirmware;
        this.address = address;
        this.serialNumber = serialNumber;
        this.updatedAt = updatedAt;
        this.sn = sn;
        this.sn1 = sn1;
        this.sn2 = sn2;
        this.firmware = firmware;
        this.error = error;
        this.pin = pin;
        this.status = status;
        this.workStatusCode = workStatusCode;
        this.gatt = gatt;
        this.busy = busy;
        this.configured = configured;
        this.characteristicsFound = characteristicsFound;
    }

    /**
     * Each set bit in mask keeps that field from emulatorItem, and each clear bit takes the passed
     * argument. Bits follow parameter order, from 1 for emu_name to 131072 for
     * characteristicsFound. For example, mask 131071 sets every bit except 131072, so the result
     * matches the original except for characteristicsFound. The trailing Object parameter is
     * unused.
     */
    public static EmulatorItem copy$default(EmulatorItem emulatorItem, String emu_name, Boolean eraser, String currentFirmware, String address, String serialNumber, String updatedAt, String sn, String sn1, String sn2, String firmware, boolean error, String pin, String status, int workStatusCode, BluetoothGatt gatt, boolean busy, boolean configured, boolean characteristicsFound, int mask, Object ignored) {
        return emulatorItem.copy((mask & 1) != 0 ? emulatorItem.emuName : emu_name, (mask & 2) != 0 ? emulatorItem.eraser : eraser, (mask & 4) != 0 ? emulatorItem.currentFirmware : currentFirmware, (mask & 8) != 0 ? emulatorItem.address : address, (mask & 16) != 0 ? emulatorItem.serialNumber : serialNumber, (mask & 32) != 0 ? emulatorItem.updatedAt : updatedAt, (mask & 64) != 0 ? emulatorItem.sn : sn, (mask & 128) != 0 ? emulatorItem.sn1 : sn1, (mask & 256) != 0 ? emulatorItem.sn2 : sn2, (mask & 512) != 0 ? emulatorItem.firmware : firmware, (mask & 1024) != 0 ? emulatorItem.error : error, (mask & 2048) != 0 ? emulatorItem.pin : pin, (mask & 4096) != 0 ? emulatorItem.status : status, (mask & 8192) != 0 ? emulatorItem.workStatusCode : workStatusCode, (mask & 16384) != 0 ? emulatorItem.gatt : gatt, (mask & 32768) != 0 ? emulatorItem.busy : busy, (mask & 65536) != 0 ? emulatorItem.configured : configured, (mask & 131072) != 0 ? emulatorItem.characteristicsFound : characteristicsFound);
    }

    /**
     * Runs the same null checks as the constructor, then builds a new item; the gatt reference is
     * passed along, so the original and the copy share one connection object.
     */
    public final EmulatorItem copy(String emu_name, Boolean eraser, String currentFirmware, String address, String serialNumber, String updatedAt, String sn, String sn1, String sn2, String firmware, boolean error, String pin, String status, int workStatusCode, BluetoothGatt gatt, boolean busy, boolean configured, boolean characteristicsFound) {
        Intrinsics.checkNotNullParameter(emu_name, "emu_name");
        Intrinsics.checkNotNullParameter(address, "address");
        Intrinsics.checkNotNullParameter(serialNumber, "serialNumber");
        Intrinsics.checkNotNullParameter(updatedAt, "updatedAt");
        Intrinsics.checkNotNullParameter(sn, "sn");
        Intrinsics.checkNotNullParameter(sn2, "sn2");
        Intrinsics.checkNotNullParameter(firmware, "firmware");
        Intrinsics.checkNotNullParameter(pin, "pin");
        Intrinsics.checkNotNullParameter(status, "status");
        return new EmulatorItem(emu_name, eraser, currentFirmware, address, serialNumber, updatedAt, sn, sn1, sn2, firmware, error, pin, status, workStatusCode, gatt, busy, configured, characteristicsFound);
    }

    public final String getSerialNumber() {
        return this.serialNumber;
    }

    public final String getSn2() {
        return this.sn2;
    }

    public final boolean getError() {
        return this.error;
    }

    public final boolean getBusy() {
        return this.busy;
    }

    public final boolean getConfigured() {
        return this.configured;
    }

    public final boolean getCharacteristicsFound() {
        return this.characteristicsFound;
    }

    public final String getAddress() {
        return this.address;
    }

    /**
     * Returns the same field as getCharacteristicsFound.
     */
    public final boolean isCharacteristicsFound() {
        return this.characteristicsFound;
    }

    public final boolean isConfigured() {
        return this.configured;
    }

    /**
     * Compares all eighteen fields; Intrinsics.areEqual treats two nulls as equal, so nullable
     * fields match when both are null, and gatt is compared by its own equals.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EmulatorItem)) {
            return false;
        }
        EmulatorItem emulatorItem = (EmulatorItem) other;
        if (!Intrinsics.areEqual(this.emuName, emulatorItem.emuName) || !Intrinsics.areEqual(this.eraser, emulatorItem.eraser) || !Intrinsics.areEqual(this.currentFirmware, emulatorItem.currentFirmware) || !Intrinsics.areEqual(this.address, emulatorItem.address) || !Intrinsics.areEqual(this.serialNumber, emulatorItem.serialNumber) || !Intrinsics.areEqual(this.updatedAt, emulatorItem.updatedAt) || !Intrinsics.areEqual(this.sn, emulatorItem.sn) || !Intrinsics.areEqual(this.sn1, emulatorItem.sn1) || !Intrinsics.areEqual(this.sn2, emulatorItem.sn2) || !Intrinsics.areEqual(this.firmware, emulatorItem.firmware) || this.error != emulatorItem.error) {
            return false;
        }
        return Intrinsics.areEqual(this.pin, emulatorItem.pin) && Intrinsics.areEqual(this.status, emulatorItem.status) && this.workStatusCode == emulatorItem.workStatusCode && Intrinsics.areEqual(this.gatt, emulatorItem.gatt) && this.busy == emulatorItem.busy && this.configured == emulatorItem.configured && this.characteristicsFound == emulatorItem.characteristicsFound;
    }

    public final String getCurrentFirmware() {
        return this.currentFirmware;
    }

    public final String getEmuName() {
        return this.emuName;
    }

    public final String getFirmware() {
        return this.firmware;
    }

    /**
     * Folds the same fields that equals checks, multiplying by 31 at each step and letting int
     * overflow wrap. eraser, currentFirmware, sn1 and gatt add 0 when null. The other reference
     * fields are dereferenced directly, relying on the constructor's non-null checks.
     */
    @Override
    public int hashCode() {
        int hash = this.emuName.hashCode() * 31;
        int hash2 = (hash + (eraser == null ? 0 : eraser.hashCode())) * 31;
        int hash3 = (((((((hash2 + (currentFirmware == null ? 0 : currentFirmware.hashCode())) * 31 + this.address.hashCode()) * 31 + this.serialNumber.hashCode()) * 31 + this.updatedAt.hashCode()) * 31 + this.sn.hashCode()) * 31 + (this.sn1 == null ? 0 : this.sn1.hashCode())) * 31 + this.sn2.hashCode()) * 31 + this.firmware.hashCode();
        int hash4 = ((((hash3 * 31 + Boolean.hashCode(this.error)) * 31 + this.pin.hashCode()) * 31 + this.status.hashCode()) * 31 + Integer.hashCode(this.workStatusCode)) * 31 + (this.gatt == null ? 0 : this.gatt.hashCode());
        return ((hash4 * 31 + Boolean.hashCode(this.busy)) * 31 + Boolean.hashCode(this.configured)) * 31 + Boolean.hashCode(this.characteristicsFound);
    }

    public final BluetoothGatt getGatt() {
        return this.gatt;
    }

    public final String getPin() {
        return this.pin;
    }

    public final String getSn() {
        return this.sn;
    }

    public final String getSn1() {
        return this.sn1;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getUpdatedAt() {
        return this.updatedAt;
    }

    public final int getWorkStatusCode() {
        return this.workStatusCode;
    }

    public final Boolean getEraser() {
        return this.eraser;
    }

    /**
     * Every setter changes a field that equals and hashCode use, so an item must not be mutated
     * while it serves as a key in a hash-based set or map.
     */
    public final void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public final void setError(boolean error) {
        this.error = error;
    }

    /**
     * Rejects null, keeping firmware non-null as hashCode expects; sn, sn2 and status setters
     * follow the same rule.
     */
    public final void setFirmware(String firmware) {
        Intrinsics.checkNotNullParameter(firmware, "<set-?>");
        this.firmware = firmware;
    }

    public final void setSn(String sn) {
        Intrinsics.checkNotNullParameter(sn, "<set-?>");
        this.sn = sn;
    }

    public final void setSn2(String sn2) {
        Intrinsics.checkNotNullParameter(sn2, "<set-?>");
        this.sn2 = sn2;
    }

    public final void setStatus(String status) {
        Intrinsics.checkNotNullParameter(status, "<set-?>");
        this.status = status;
    }

    public final void setWorkStatusCode(int workStatusCode) {
        this.workStatusCode = workStatusCode;
    }

    /**
     * Labels emuName as emu_name and eraser as isEraser; null fields print as null, and gatt
     * prints through its own toString.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("EmulatorItem(emu_name=");
        sb.append(emuName);
        sb.append(", isEraser=");
        sb.append(eraser);
        sb.append(", currentFirmware=");
        sb.append(currentFirmware);
        sb.append(", address=");
        sb.append(address);
        sb.append(", serialNumber=");
        sb.append(serialNumber);
        sb.append(", updatedAt=");
        sb.append(updatedAt);
        sb.append(", sn=");
        sb.append(sn);
        sb.append(", sn1=");
        sb.append(sn1);
        sb.append(", sn2=");
        sb.append(sn2);
        sb.append(", firmware=");
        sb.append(firmware);
        sb.append(", error=");
        sb.append(error);
        sb.append(", pin=");
        sb.append(pin);
        sb.append(", status=");
        sb.append(status);
        sb.append(", workStatusCode=");
        sb.append(workStatusCode);
        sb.append(", gatt=");
        sb.append(gatt);
        sb.append(", busy=");
        sb.append(busy);
        sb.append(", configured=");
        sb.append(configured);
        sb.append(", characteristicsFound=");
        sb.append(characteristicsFound);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Each set bit in mask replaces that argument with a default: an empty string for text fields,
     * including the nullable currentFirmware and sn1; Boolean.FALSE for eraser; false for flags; 0
     * for workStatusCode; and null for gatt. Bits match copy$default. With mask 262143, all
     * eighteen bits are set, so every argument is ignored and an all-default item results. The
     * marker is unused.
     */
    public EmulatorItem(String emu_name, Boolean eraser, String currentFirmware, String address, String serialNumber, String updatedAt, String sn, String sn1, String sn2, String firmware, boolean error, String pin, String status, int workStatusCode, BluetoothGatt gatt, boolean busy, boolean configured, boolean characteristicsFound, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : emu_name, (mask & 2) != 0 ? Boolean.FALSE : eraser, (mask & 4) != 0 ? "" : currentFirmware, (mask & 8) != 0 ? "" : address, (mask & 16) != 0 ? "" : serialNumber, (mask & 32) != 0 ? "" : updatedAt, (mask & 64) != 0 ? "" : sn, (mask & 128) != 0 ? "" : sn1, (mask & 256) != 0 ? "" : sn2, (mask & 512) != 0 ? "" : firmware, (mask & 1024) != 0 ? false : error, (mask & 2048) != 0 ? "" : pin, (mask & 4096) != 0 ? "" : status, (mask & 8192) != 0 ? 0 : workStatusCode, (mask & 16384) != 0 ? null : gatt, (mask & 32768) != 0 ? false : busy, (mask & 65536) != 0 ? false : configured, (mask & 131072) != 0 ? false : characteristicsFound);
    }
}
