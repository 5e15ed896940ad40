// Stand-in for an emulator, a Bluetooth LE peripheral that can't be had here. It plays the device
// through Robolectric's Bluetooth shadows: its advertised name, the 0000ffe0 service with the
// 0000ffe1 characteristic, bonding with a PIN, and answers to the frames the app writes.
package stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One emulator. Frames it answers: 0x31 asks the serial (answer 0x31 + serial), 0x32 the firmware
 * version (answer 0x32 + version), 0x34 is an 18-byte chunk of an image (answer 0x03, "send the
 * next"), 0x35 the last chunk (answer 0x35 + 0 when every chunk was whole, 1 otherwise), 0x42 + its
 * sn1 switches it to loader mode (it drops the connection) and 0x44 + its sn1 erases the vehicle's
 * fault codes (answer work code 38, erasing, then 39, ready, a second later). A wrong sn1 is answered
 * 0x36, access denied.
 */
public final class EmulatorDevice {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private final ShadowBluetoothDevice shadow;
    private final String pin;
    private final String serial;
    private final String firmware;
    private final String sn1;
    private final boolean hasService;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Every frame the app wrote, in order. */
    public final List<byte[]> frames = new CopyOnWriteArrayList<>();
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private boolean imageBroken;
    private boolean loaderMode;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic data;
    private BluetoothGattCallback app;

    public EmulatorDevice(String name, String address, String pin, String serial, String firmware, String sn1, boolean hasService) {
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        this.shadow = Shadow.extract(device);
        this.pin = pin;
        this.serial = serial;
        this.firmware = firmware;
        this.sn1 = sn1;
        this.hasService = hasService;
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(this::onConnect);
    }

    /** Makes the emulator seen by scans, the running ones included. */
    public void advertise() {
        ScanResult result = new ScanResult(device, null, -50, System.nanoTime());
        ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    public BluetoothDevice device() {
        return device;
    }

    /** The image written by the last complete upload. */
    public byte[] image() {
        return image.toByteArray();
    }

    public boolean inLoaderMode() {
        return loaderMode;
    }

    /** Reports a work code, as the emulator does while it works in a vehicle. */
    public void reportWork(int code) {
        notifyApp((byte) 0x33, new byte[] {(byte) code});
    }

    private void onConnect(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        if (hasService) {
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            data = new BluetoothGattCharacteristic(DATA, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED);
            data.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(data);
            shadowGatt.addDiscoverableService(service);
            shadowGatt.allowCharacteristicNotification(data);
        } else {
            shadowGatt.addDiscoverableService(new BluetoothGattService(BATTERY, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        }
        this.gatt = gatt;
        this.app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Link());
        main.post(() -> shadowGatt.notifyConnection(device.getAddress()));
    }

    /** The data characteristic is encrypted: enabling its notifications makes the emulator ask to pair. */
    private void pair() {
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            return;
        }
        shadow.setBondState(BluetoothDevice.BOND_BONDING);
        broadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN));
        main.post(() -> {
            boolean accepted = shadow.getPin() != null && Arrays.equals(shadow.getPin(), pin.getBytes());
            shadow.setBondState(accepted ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
            broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_BOND_STATE, device.getBondState()));
        });
    }

    private void broadcast(Intent intent) {
        ApplicationProvider.getApplicationContext().sendBroadcast(intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    private void answer(byte[] frame) {
        switch (frame[0]) {
            case 0x31:
                notifyApp((byte) 0x31, serial.getBytes());
                break;
            case 0x32:
                notifyApp((byte) 0x32, firmware.getBytes());
                break;
            case 0x34:
                imageBroken |= frame.length != 20 || frame[1] != 18;
                image.write(frame, 2, frame.length - 2);
                notifyApp((byte) 0x03, new byte[0]);
                break;
            case 0x35:
                imageBroken |= frame.length < 3 || frame[1] != frame.length - 2;
                image.write(frame, 2, frame.length - 2);
                notifyApp((byte) 0x35, new byte[] {(byte) (imageBroken ? 1 : 0)});
                imageBroken = false;
                break;
            case 0x42:
                if (!ownSerial(frame)) {
                    notifyApp((byte) 0x36, new byte[0]);
                    break;
                }
                loaderMode = true;
                ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(device.getAddress());
                break;
            case 0x44:
                if (!ownSerial(frame)) {
                    notifyApp((byte) 0x36, new byte[0]);
                    break;
                }
                reportWork(38);
                main.postDelayed(() -> reportWork(39), 1000);
                break;
            default:
                break;
        }
    }

    /** Whether bytes 1 to 4 hold this emulator's sn1, least significant byte first. */
    private boolean ownSerial(byte[] frame) {
        long value = Long.parseLong(sn1, 16);
        for (int i = 0; i < 4; i++) {
            if (frame.length < 5 || frame[1 + i] != (byte) (value >> (8 * i))) {
                return false;
            }
        }
        return true;
    }

    private void notifyApp(byte command, byte[] body) {
        byte[] value = new byte[body.length + 2];
        value[0] = command;
        value[1] = (byte) body.length;
        System.arraycopy(body, 0, value, 2, body.length);
        data.setValue(value);
        app.onCharacteristicChanged(gatt, data, value);
    }

    /** Passes the link's events on to the app and hears what the app writes. */
    private final class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            main.post(() -> app.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
            pair();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(gatt, characteristic, status);
            byte[] frame = characteristic.getValue().clone();
            frames.add(frame);
            main.post(() -> answer(frame));
        }
    }
}
