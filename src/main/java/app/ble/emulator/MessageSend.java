/*
 * Pairs a BluetoothGatt connection with a byte payload; both must be non-null and are stored as
 * given. The payload array is not copied, so the caller's array and getPayload share one buffer,
 * and editing that buffer changes the message's hash.
 */
package app.ble.emulator;

import android.bluetooth.BluetoothGatt;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class MessageSend {
    private final BluetoothGatt gatt;
    private final byte[] payload;

    public MessageSend(BluetoothGatt gatt, byte[] payload) {
        Intrinsics.checkNotNullParameter(gatt, "gatt");
        Intrinsics.checkNotNullParameter(payload, "payload");
        this.gatt = gatt;
        this.payload = payload;
    }

    public final BluetoothGatt getGatt() {
        return this.gatt;
    }

    public final byte[] getPayload() {
        return this.payload;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MessageSend)) {
            return false;
        }
        MessageSend messageSend = (MessageSend) other;
        // Arrays are compared by reference through Object.equals, so two messages holding separate
        // arrays with identical bytes are unequal, even though they hash alike.
        return Intrinsics.areEqual(this.gatt, messageSend.gatt) && Intrinsics.areEqual(this.payload, messageSend.payload);
    }

    @Override
    public int hashCode() {
        // Hashes the payload by content; an empty payload hashes to 1, giving 1 + 31 *
        // gatt.hashCode().
        return Arrays.hashCode(this.payload) + (this.gatt.hashCode() * 31);
    }

    @Override
    public String toString() {
        String payload = Arrays.toString(this.payload);
        StringBuilder sb = new StringBuilder("MessageSend(gatt=");
        sb.append(gatt);
        sb.append(", payload=");
        sb.append(payload);
        sb.append(")");
        return sb.toString();
    }
}
