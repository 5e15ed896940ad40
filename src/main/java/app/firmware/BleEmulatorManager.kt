/*
 * Finds, connects to and talks with Bluetooth LE emulators, keeping one record per device address
 * in a sorted set that every callback updates by copying and replacing. Scan results add devices
 * whose names contain a known prefix and start a server lookup for their details. connect() opens
 * GATT, and the connection callback discovers services, turns on notifications for the ffe1
 * characteristic and stores the GATT handle in the record. Outgoing commands use a shared queue: a
 * caller clears it, enqueues payloads, sets the chunk total and writes the head; the write
 * callback removes that head and reports progress, and a device notification with command 0x3
 * starts the next write. All other incoming notifications become Packet values, posted to LiveData
 * and passed to the selection source.
 */
package app.firmware

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import app.ble.bluetooth.BluetoothProvider
import app.ble.bluetooth.EmulatorSource
import app.ble.bluetooth.SelectionSource
import app.ble.controller.EmulatorController
import app.ble.emulator.EmulatorItem
import app.ble.emulator.MessageSend
import app.ble.emulator.Packet
import app.ble.emulator.copy
import app.ble.gatt.isIndicatable
import app.ble.gatt.isNotifiable
import app.data.api.ApiService
import app.data.mapper.FirmwareCache
import app.data.mapper.TokenStore
import com.google.gson.GsonBuilder
import com.sx.scanxpro.data.database.AppDatabase
import com.sx.scanxpro.domain.entity.MacAddressDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.TreeSet
import java.util.UUID

/**
 * All connections share this instance's queue, progress counters and listeners, so only one
 * transfer is tracked at a time, and starting any new command clears whatever the queue still
 * holds.
 */
class BleEmulatorManager(private val application: Application) : EmulatorController {
    // GATT callback for connections opened by connect().
    private val gattCallback by lazy { GattEventHandler() }
    // Device name prefixes of supported emulators
    private val scanxproPrefix="SCANXPRO";
    private val truckTuningPrefix="TRUCKTUNING"
    private val emuMaxPrefix="EMU-MAX"
    private val truckSoftPrefix="TruckSoft"
    private val oemPrefix="OEM"
    private val kazTsPrefix="KazTS"

    /**
     * Callback invoked with the name of a missing runtime permission.
     */
    val permissionRequester: ((String) -> Unit)? = null
    // Dependencies
    private val userDao = AppDatabase.getInstance(application).dao
    private val firmwareCache = FirmwareCache()
    private val tokenStore = TokenStore()
    /**
     * fetchEmulatorDetails launches here, so the set updates it makes run on the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Built on first use. It resolves retrofitHolder, which is declared below it; both are lazy,
     * so declaration order does not matter.
     */
    private val apiHolder by lazy { retrofitHolder.create(ApiService::class.java) }
    private val retrofitHolder: Retrofit by lazy {
        // Lenient Gson accepts loosely formed JSON in server replies.
        val gson = GsonBuilder().setLenient().create()
        Retrofit.Builder()
            .baseUrl(System.getProperty("scanxpro.emulator.url", "https://emulator-api.example"))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    private var bluetoothProvider = BluetoothProvider(application)
    // Provider for Bluetooth devices(EMULTORS).
    private val emulatorSource = EmulatorSource()
    /**
     * These are compared with UUID.toString(), which yields lowercase hex, so both strings must
     * stay lowercase to match.
     */
    private val serviceUuidText = "0000ffe0-0000-1000-8000-00805f9b34fb"
    private val characteristicUuidText = "0000ffe1-0000-1000-8000-00805f9b34fb"
    // Variable to check bluetooth scan status.
    var scanning=false
        private set
    /**
     *  Lazy callback instance for receiving Bluetooth scan notification.
     */
    private val scanCallbackHolder by lazy { ScanResultHandler() }
    /**
     * Scan result handler for capturing scan result and adding it in emulatorSet.
     */
    inner class ScanResultHandler : ScanCallback() {
        /**
         * Handle scan result here.
         */
        override fun onScanResult(callbackType: Int, result: ScanResult) {
                // stopScan only clears the flag, so the platform scan keeps running until the next
                // result arrives here and stopScan(this) is called from inside the callback.
                if(!scanning) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(
                            application.applicationContext,
                            Manifest.permission.BLUETOOTH_CONNECT
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        permissionRequester?.invoke(Manifest.permission.BLUETOOTH_CONNECT);
                    }
                    leScannerHolder?.stopScan(this);
                }else {

                    // Devices that advertise no name are ignored.
                    val deviceName = result.device.name ?: return
                    if (!deviceName.contains(truckTuningPrefix)&&!deviceName.contains(scanxproPrefix)&&!deviceName.contains(emuMaxPrefix) &&
                        !deviceName.contains(truckSoftPrefix) && !deviceName.contains(oemPrefix) && !deviceName.contains(kazTsPrefix))
                        return
                    // Each address is recorded once. Later advertisements of a known address
                    // change nothing, so a status set elsewhere is not reset to DISCOVERED.
                    val emulator =emulatorSet.firstOrNull { it.address == result.device.address }
                    if(emulator==null) {
                        val emulator =
                            EmulatorItem(emuName = result.device.name, address = result.device.address, status = "DISCOVERED")
                        emulatorSet.add(emulator)
                        // The lookup runs asynchronously. Its result lands only if the address is
                        // still in the set, since replaceEmulator never adds.
                        fetchEmulatorDetails(emulator)
                    }

                }
        }
    }
    /**
     * Evaluated once on first access. It is null when the provider has no adapter, and every scan
     * call on it is null-safe, so scanning then does nothing.
     */
    val leScannerHolder by lazy { bluetoothProvider.adapter?.bluetoothLeScanner }

    /**
     *  Scan settings configuration for Bluetooth scan operation.
     */
    private val scanSettings =
        ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()

    // Packets received from the emulator
    val packetLiveData by lazy { MutableLiveData<Packet>() }
    // Current Status Live Data
    private val stateHolderLazy by lazy { MutableLiveData<Packet>() }
    override fun getStatusLiveData() = stateHolderLazy
    override fun getEmulatorSource() = emulatorSource

    // Maintain emulatorList/Set
    private val emulatorSet by lazy {
        // Ordered and deduplicated by address alone. add() of an item whose address is already
        // present is ignored, even if other fields differ, which is why replaceEmulator removes
        // the old entry before adding the new one.
        TreeSet<EmulatorItem> { o1, o2 ->
            o1.address.compareTo(o2.address)
        }
    }
    /**
     * Replaces the record that has the same address. A null argument, or an address not in the
     * set, is dropped, so this never adds a device; only the scan callback does.
     */
    private fun replaceEmulator(emulator:EmulatorItem?)
    {
        if (emulator != null) {
            val oldItem = emulatorSet.firstOrNull { it.address==emulator.address}
            if (oldItem != null) {
                emulatorSet.remove(oldItem)
                emulatorSet.add(emulator)
            }
        }
    }
    /**
     * Writes the low 32 bits into the first four slots, least significant byte first. For example,
     * 0x1A2B3C4D gives 4D 3C 2B 1A. The array must hold at least four bytes.
     */
    private fun UInt.encodeIntLittleEndian(array: ByteArray) {
        for (i in 0..3) {
            array[i] = (this shr (8 * i)).toByte()
        }
    }
    /**
     * Returns the first matching service's first matching characteristic. It returns null when
     * services are not yet discovered, the service is absent, or the service lacks the
     * characteristic.
     */
    private fun findGattCharacteristic(gatt:BluetoothGatt,targetServiceUuid:String,  targetCharacteristicUuid:String):BluetoothGattCharacteristic?{
        return gatt.services?.firstOrNull { service ->
            service.uuid.toString() == targetServiceUuid
        }?.characteristics?.firstOrNull { characteristic ->
            characteristic.uuid.toString() == targetCharacteristicUuid
        }
    }
    /**
     * Called after service discovery. The bond listener in init reports BONDED only for records
     * with this flag set.
     */
    private fun setCharacteristicsFound(address:String,found:Boolean)
    {
        val emulatorItem= emulatorSet.firstOrNull { it.address == address };
        if(emulatorItem!=null)
        {
            replaceEmulator(emulatorItem.copy(characteristicsFound = found));
        }
    }
    /**
     * A non-null gatt is stored whatever the status. Without one, DISCONNECTED clears the stored
     * handle and any other status keeps it; for example, "REQUEST FW" keeps the gatt so queued
     * writes can still use it. Unknown addresses are ignored.
     */
    fun updateEmulatorStatus(
        address: String,
        status: String,
        gatt: BluetoothGatt? = null
    ) {
        val emulatorItem = emulatorSet.firstOrNull { it.address == address }

        emulatorItem?.let { emulator ->
            val updatedEmulator = when {
                gatt != null -> emulator.copy(status = status, gatt = gatt)

                status == "DISCONNECTED" -> emulator.copy(status = status, gatt = null)

                else -> emulator.copy(status = status)
            }

            replaceEmulator(updatedEmulator)
        }
    }

    /**
     * Sends this address and firmware to the server with the active user's bearer token, then
     * merges the reply into the record through FirmwareCache. If no user is active, no request is
     * made.
     */
    fun fetchEmulatorDetails(emulatorItem: EmulatorItem) {
        coroutineScope.launch {
            val activeEntity = userDao.getActive() ?: return@launch
            val user = tokenStore.getUserInfo(activeEntity)
            try {
                val emulatorDto = apiHolder.fetchEmulator("Bearer ${user.token}", MacAddressDto(
                    macAddress = emulatorItem.address,
                    firmware = emulatorItem.firmware
                )
                )
                // merge starts from the item passed in, so record changes made while the request
                // was in flight are replaced by the merged copy.
                replaceEmulator(firmwareCache.merge(emulatorItem, emulatorDto))
            } catch (e: Exception) {
                // A failed request leaves the emulator unchanged.
            }

        }
    }

    /**
     * Receives GATT events for every connection opened by connect(). The device address or the
     * gatt handle picks the record to update.
     */
    inner class GattEventHandler : BluetoothGattCallback() {

        @SuppressLint("MissingPermission")
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            when {
                // Any non-success status counts as a disconnect, even if newState reports
                // connected.
                status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED -> {
                    // The status update clears the stored gatt first. The record is then read
                    // again so the reset below builds on it. An empty firmware lets
                    // requestFirmware send again on the next connection, and an empty pin makes
                    // the pairing handler skip setPin.
                    updateEmulatorStatus(gatt.device.address, "DISCONNECTED")
                    // Cleanup logic
                    gatt.close()
                    val device = emulatorSet.firstOrNull { it.address == gatt.device.address }
                    if(device!=null){
                        replaceEmulator(device.copy(firmware = "", pin = ""))
                    }
                }
                newState == BluetoothProfile.STATE_CONNECTED -> {
                    // Requesting Permission Event
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        ContextCompat.checkSelfPermission(application.applicationContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        permissionRequester?.invoke(Manifest.permission.BLUETOOTH_CONNECT)
                    }
                    // Discovery starts before the record holds this gatt. Its result arrives later
                    // in onServicesDiscovered.
                    gatt.discoverServices()
                    // While bonding is still in progress the record shows BONDING..., until the
                    // bond listener in init sets BONDED.
                    if (gatt.device.bondState == BluetoothDevice.BOND_BONDING) {
                        // Update UI
                        updateEmulatorStatus(gatt.device.address,"BONDING...",gatt)
                    }
                    else
                    {
                        // Update UI
                        updateEmulatorStatus(gatt.device.address,"CONNECTED",gatt)
                    }
                }
            }
        }


        @SuppressLint("MissingPermission")
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // The status argument is not checked; only whether the characteristic is present
            // decides the outcome.
            val characteristic = findGattCharacteristic(gatt, serviceUuidText,
                characteristicUuidText
            )
            if (characteristic == null) {
                // Requesting BT permission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    ContextCompat.checkSelfPermission(
                        application.applicationContext,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) != PackageManager.PERMISSION_GRANTED) {
                    permissionRequester?.invoke(Manifest.permission.BLUETOOTH_CONNECT)
                }
                // The record is marked DISCONNECTED here directly, which also drops its stored
                // gatt.
                gatt.close()
                updateEmulatorStatus(gatt.device.address,"DISCONNECTED")
            }
            else{
                // Setting this flag lets a later BONDED event be recorded for this device.
                setCharacteristicsFound(gatt.device.address,true)
                enableNotifications(gatt, characteristic)
            }
        }
        @SuppressLint("MissingPermission")
        private fun enableNotifications(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            // 0x2902 is the standard Client Characteristic Configuration descriptor. Writing it
            // tells the device to start sending notifications or indications.
            val descriptorUUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
            // Indication wins when the characteristic supports both. A characteristic with neither
            // returns here, so no 0x3 request can ever advance the write queue.
            val payload = when {
                characteristic.isIndicatable() -> BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                characteristic.isNotifiable()  -> BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                else -> return
            }

            characteristic.getDescriptor(descriptorUUID)?.let { node ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    ContextCompat.checkSelfPermission(
                        application.baseContext,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) != PackageManager.PERMISSION_GRANTED) {
                    permissionRequester?.invoke(Manifest.permission.BLUETOOTH_CONNECT)
                }
                // The descriptor is written only if local registration succeeds, since without it
                // incoming values would not reach onCharacteristicChanged.
                if (gatt.setCharacteristicNotification(characteristic, true)) {
                    writeDescriptor(gatt, node, payload)
                }
            }
        }
    /**
     * API 33 and later pass the payload directly. Older versions must set descriptor.value first,
     * because the deprecated write sends the stored value.
     */
    @SuppressLint("MissingPermission")
    private fun writeDescriptor(
        gatt: BluetoothGatt,
        descriptor: BluetoothGattDescriptor,
        payload: ByteArray
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ContextCompat.checkSelfPermission(
                application.baseContext,
                Manifest.permission.BLUETOOTH_CONNECT
            ) != PackageManager.PERMISSION_GRANTED) {
            permissionRequester?.invoke(Manifest.permission.BLUETOOTH_CONNECT)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            gatt.writeDescriptor(descriptor, payload)
        } else {
            @Suppress("DEPRECATION")
            descriptor.value = payload
            @Suppress("DEPRECATION")
            gatt.writeDescriptor(descriptor)
        }
    }
        /**
         * A frame is byte 0 command, byte 1 body length, then the body. The length is read as a
         * signed byte, so values above 127 turn negative and are rejected, as is any length longer
         * than the data. For example, 10 02 AA BB CC gives endIndex 4 and body AA BB, and the
         * trailing CC is ignored. Command 0x3 is returned but never posted.
         */
        private fun handlePacket(
            gatt: BluetoothGatt,
            payload: ByteArray
        ): Byte {
            val command = payload[0]
            val length = payload[1].toInt()
            val endIndex = 2 + length

            if (command != 0x3.toByte() && length >= 0 && endIndex <= payload.size) {
                val body = payload.copyOfRange(2, endIndex)
                val packet = Packet(command, length.toByte(), body)
                packetLiveData.postValue(packet)

                // Only the record holding this same gatt handle receives the packet. If there is
                // none, only the LiveData sees it.
                emulatorSet.firstOrNull { it.gatt == gatt }?.let { emulator ->
                    selectionObserver.dispatchPacket(emulator.copy(), packet)
                }
            }

            return command
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            val payload = characteristic.value ?: return
            val targetUuid = UUID.fromString(characteristicUuidText)

            // Frames shorter than two bytes, or from other characteristics, are skipped, because
            // handlePacket reads bytes 0 and 1 without checking.
            if (characteristic.uuid == targetUuid && payload.size >= 2) {
                val command = handlePacket(gatt, payload)

                // Command 3 asks for the next queued write
                if (command == 0x3.toByte())
                    // writeNextTask peeks, so this writes whatever is now at the head, after the
                    // write callback has removed the previous payload.
                    writeNextTask()
            }
        }
        @SuppressLint("MissingPermission")
        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            super.onCharacteristicWrite(gatt, characteristic, status)

            // A failed write leaves its payload at the head, so the next 0x3 request sends the
            // same payload again.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                synchronized(pendingWrites) {
                    if (pendingWrites.isNotEmpty()) {
                        // writeNextTask never removes anything, so the head taken here is the
                        // payload whose write just completed.
                        tempTask = pendingWrites.first()
                        pendingWrites.removeAt(0)

                        // Number of chunks already written
                        progress = totalChunks - pendingWrites.size
                        updateProgress(progress)

                        // Completion fires once a serial or firmware request (first byte 0x31 or
                        // 0x32) is written. Only a payload that is the single PROGRAM_MODE byte
                        // closes the connection: after the five-byte programming-mode frame the
                        // emulator drops the link itself, and its DISCONNECTED callback must arrive.
                        when {
                            tempTask.payload[0] == REQ_SN -> {
                                startCompletion(true)
                            }
                            tempTask.payload[0] == REQ_FW -> {
                                startCompletion(true)
                            }
                            tempTask.payload.contentEquals(byteArrayOf(PROGRAM_MODE)) && gatt != null ->{
                                gatt.close()
                            }
                        }
                    } else {
                        writeNextTask()
                    }
                }
            }
        }
    }
    // Queues a payload for the given connection.
    private fun enqueueWrite(gatt: BluetoothGatt, payload: ByteArray) {
        pendingWrites.add(MessageSend(gatt, payload))
    }
    /**
     * Queue of payloads waiting to be written.
     */
    private val pendingWrites: MutableList<MessageSend> by lazy {
        mutableListOf()
    }
    /**
     * Holds the payload whose write completed last; only onCharacteristicWrite sets and reads it.
     */
    private lateinit var tempTask: MessageSend
    /**
     * Takes incoming packets from handlePacket and returns selected items through setOnSelected.
     */
    private val selectionObserver=SelectionSource()

    init{
        // Answers pairing for recorded emulators by setting the stored pin as UTF-8 bytes and
        // confirming. An empty pin or an unknown address does nothing here.
        emulatorSource.setOnPairingRequest { bluetoothDevice ->
            val deviceItem=emulatorSet.firstOrNull { it.address==bluetoothDevice.address };
            if (deviceItem!=null)
            {
                val pin=deviceItem.pin
                if (pin.isNotEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(
                            application.baseContext,
                            Manifest.permission.BLUETOOTH_CONNECT
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        permissionRequester?.invoke(Manifest.permission.BLUETOOTH_CONNECT);
                    }
                    bluetoothDevice.setPin(pin.toByteArray(Charsets.UTF_8));
                    bluetoothDevice.setPairingConfirmation(true);
                }

            }

        }
        // BONDED is recorded only after the bond completes and the expected characteristic has
        // been found. Other bond states change nothing.
        emulatorSource.setOnBondChanged { bluetoothDevice ->
            if(bluetoothDevice.bondState== BluetoothDevice.BOND_BONDED)
            {
                val deviceItem=emulatorSet.firstOrNull { it.address==bluetoothDevice.address };
                if(deviceItem?.characteristicsFound== true)
                    updateEmulatorStatus(bluetoothDevice.address, "BONDED");
            }

        }
        // An item selected through that source overwrites the record with the same address.
        selectionObserver.setOnSelected { emulatorItem ->
            replaceEmulator(emulatorItem)
        }

    }
    /**
     * Splits the image into 18-byte CHUNK frames plus one END_FRAME for the rest, each with a
     * length byte, then writes the first frame. For example, 40 bytes gives CHUNK [0,18), CHUNK
     * [18,36) and a 4-byte END_FRAME [36,40): 3 chunks. Nothing happens unless the record exists
     * and holds a gatt.
     */
    override fun uploadFirmware(address: String, firmware: ByteArray) {
        emulatorSet.firstOrNull { it.address == address }?.let { emulatorItem ->
            emulatorItem.gatt?.let { gatt ->
                pendingWrites.clear()
                var offset = 0
                var chunkCount = 0
                var chunkSize = 18
                // chunkSize is the exclusive end of the next frame. The loop runs only while at
                // least one byte would remain after it, so the last frame is always END_FRAME. For
                // example, 36 bytes gives one CHUNK and an 18-byte END_FRAME, and an empty image
                // queues nothing and reports 0.
                while (chunkSize <= firmware.size - 1) {
                    enqueueWrite(
                        gatt,
                        byteArrayOf(CHUNK) + byteArrayOf(18) + firmware.copyOfRange(offset, chunkSize)
                    )
                    offset = chunkSize
                    chunkSize += 18
                    chunkCount++
                }
                // The remainder here is 1 to 18 bytes, so its length fits the single length byte.
                if (offset <= firmware.size - 1) {
                    chunkCount++
                    enqueueWrite(
                        gatt,
                        byteArrayOf(END_FRAME) + byteArrayOf((firmware.size - offset).toByte()) +
                                firmware.copyOfRange(offset, firmware.size)
                    )
                }
                startChunkCounter(chunkCount)

                // Only the head is written now; each later frame follows when the device sends
                // command 0x3.
                writeNextTask()
            }
        }
    }
    /**
     * Executes the next task in the queue.
     */
    @SuppressLint("MissingPermission")
    private fun writeNextTask() {
        // Peeks without removing; onCharacteristicWrite removes the head after a successful write.
        // An empty queue does nothing.
        synchronized(pendingWrites) {
            if (pendingWrites.isNotEmpty()) {
                val task = pendingWrites.first() // Peek the next task
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    ContextCompat.checkSelfPermission(
                        application.baseContext,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) != PackageManager.PERMISSION_GRANTED) {
                    permissionRequester?.invoke(Manifest.permission.BLUETOOTH_CONNECT)
                }
                writeCharacteristic(task.gatt, task.payload)
            }
        }
    }
    override fun reportStatus(emulatorAddress: String, status: String) {
        updateEmulatorStatus(emulatorAddress,status)
    }
    /**
     * Marks the given emulator as selected and the previously selected one as connected.
     * @param emulatorItem The emulator to be marked as selected.
     */
    override fun selectEmulator(emulatorItem: EmulatorItem) {
        // At most one SELECTED record is demoted, by changing its status in place and storing it
        // again. When none is selected, replaceEmulator(null) does nothing.
        val currentItem=emulatorSet.firstOrNull { it.status == "SELECTED" }
        if(currentItem!=null)
        {
            currentItem.status="CONNECTED";
        }
        replaceEmulator(currentItem);
        // newItem is stored at once, and fetchEmulatorDetails then adds the server's details.
        val newItem=emulatorItem.copy();
        newItem.status="SELECTED";
        // Stored only if an item with this address is already in the set.
        replaceEmulator(newItem);
        fetchEmulatorDetails(newItem);
    }
    override fun isScanning()=scanning;
    /**
     * Sends PROGRAM_MODE followed by sn1 parsed as hex in little-endian order, five bytes as a
     * one-chunk job. For example, "1A2B3C4D" gives 42 4D 3C 2B 1A. sn1 must be hex of at most
     * eight digits or toUInt throws, and the record must hold a gatt or !! throws. A null or empty
     * sn1 sends nothing.
     */
    private fun sendProgrammingMode(emulator: EmulatorItem)
    {
        if(!emulator.sn1.isNullOrEmpty()) {
            updateEmulatorStatus(emulator.address,"PROGRAMMING MODE")
            val array = ByteArray(4)
            emulator.sn1.toUInt(16).encodeIntLittleEndian(array)
            val payload = byteArrayOf(PROGRAM_MODE) + array
            pendingWrites.clear()
            startChunkCounter(1)
            enqueueWrite(emulator.gatt!!, payload)
            writeNextTask()
        }
    }
    override fun enterProgrammingMode(emulatorItem:EmulatorItem){
        sendProgrammingMode(emulatorItem)
    }

    @SuppressLint("MissingPermission")
    override fun requestFirmware(emulatorItem: EmulatorItem) {
        // Sent only when the item has no firmware yet. The three REQ_FW bytes form a one-chunk
        // job, and once written the write callback calls completionListener with true.
        if(emulatorItem.firmware.isNullOrEmpty()) {
            emulatorItem.gatt?.let { gatt ->
                updateEmulatorStatus(emulatorItem.address,"REQUEST FW")
                pendingWrites.clear()
                startChunkCounter(1)

                enqueueWrite(gatt, byteArrayOf(REQ_FW, REQ_FW, REQ_FW))
                writeNextTask()
            }
        }
    }
    @SuppressLint("MissingPermission")
    override fun connect(emulatorItem: EmulatorItem) {
        // For a malformed address, getRemoteDevice throws rather than returning null.
        val device =
            bluetoothProvider.adapter?.getRemoteDevice(emulatorItem.address)
        device?.let {
            updateEmulatorStatus(it.address,"CONNECTING..")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ContextCompat.checkSelfPermission(
                    application.baseContext,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionRequester?.invoke(Manifest.permission.BLUETOOTH_CONNECT);
            }

            // autoConnect false makes a direct connection attempt. On API 26 and later it also
            // requests automatic transport and the LE 1M PHY.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
                device.connectGatt(
                    application.baseContext, false,
                    gattCallback,
                    BluetoothDevice.TRANSPORT_AUTO,
                    BluetoothDevice.PHY_LE_1M_MASK
                )
            else
                device.connectGatt(application.baseContext, false,
                    gattCallback)
        }
    }

    @SuppressLint("MissingPermission")
    override fun disconnect(emulatorItem: EmulatorItem) {
        // Does nothing when the item holds no gatt. Otherwise it closes the handle and removes the
        // bond through the hidden removeBond method via reflection. The status is left unchanged;
        // only the gatt is cleared.
        emulatorItem.gatt?.let {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ContextCompat.checkSelfPermission(
                    application.baseContext,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionRequester?.invoke(Manifest.permission.BLUETOOTH_CONNECT);
            }
            val device = it.device
            it.close()
            val method = device::class.java.getMethod("removeBond")
            method.invoke(device)
            // Starts from the stored record when present, so fields updated since the caller's
            // copy are kept.
            val newEmulator =(emulatorSet.firstOrNull { it.address == emulatorItem.address } ?: emulatorItem).copy(gatt = null);
            replaceEmulator(newEmulator)
        }
    }
    @SuppressLint("MissingPermission")
    override fun startScan(forgetPaired:Boolean) {
        // Drops every record, connected ones included, so earlier handles are no longer reachable
        // through this class.
        emulatorSet.clear()
        // When forgetPaired is set, the bond of each bonded device whose name contains a prefix is
        // removed through reflection.
        if(forgetPaired) {
            val adapter =bluetoothProvider.adapter
            adapter?.bondedDevices?.forEach {
                if (it.name!=null)
                {
                    if (it.name.contains(truckTuningPrefix)||it.name.contains(scanxproPrefix) || it.name.contains(emuMaxPrefix) ||
                        it.name.contains(truckSoftPrefix) || it.name.contains(oemPrefix) ||it.name.contains(kazTsPrefix)) {
                        val device = it
                        val method = device::class.java.getMethod("removeBond")
                        method.invoke(device)
                    }
                }

            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ContextCompat.checkSelfPermission(
                application.baseContext,
                Manifest.permission.BLUETOOTH_SCAN
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissionRequester?.invoke(Manifest.permission.BLUETOOTH_SCAN);
        }
        scanning=true;
        leScannerHolder?.startScan(null, scanSettings, scanCallbackHolder)
    }

    override fun getEmulators(): List<EmulatorItem>? {
        // Returns a snapshot sorted by address; it is never null despite the nullable type.
        return emulatorSet.toList()
    }

    override fun setConfigured(emulatorItem: EmulatorItem, state: Boolean) {
        // The copy replaces the record only if its address is still present.
        val newItem=emulatorItem.copy(configured = state);
        replaceEmulator(newItem)
    }
    /**
     * Uses the same five-byte framing as sendProgrammingMode, with SEND_SN as the lead byte, and
     * follows the same rules on empty sn, hex parsing and a missing gatt.
     */
    private fun writeSerialNumber(sn: String?, emulator: EmulatorItem) {
        if(!sn.isNullOrEmpty()) {
            val array = ByteArray(4)
            sn.toUInt(16).encodeIntLittleEndian(array)
            val payload = byteArrayOf(SEND_SN) + array
            pendingWrites.clear()
            startChunkCounter(1)
            enqueueWrite(emulator.gatt!!, payload)
            writeNextTask()
        }
    }
    override fun writeSerialNumber(emulatorItem:EmulatorItem)
    {
        writeSerialNumber(emulatorItem.sn1, emulatorItem)
    }
    @SuppressLint("MissingPermission")
    override fun requestSerialNumber(emulatorItem: EmulatorItem) {
        // Sent only when the item has no serial yet. Once written, REQ_SN as the first byte makes
        // the write callback fire completion.
        if(emulatorItem.sn.isNullOrEmpty()) {
            emulatorItem.gatt?.let { gatt ->

                updateEmulatorStatus(emulatorItem.address,"REQUEST SN")
                pendingWrites.clear()
                startChunkCounter(1)
                enqueueWrite(gatt, byteArrayOf(REQ_SN, REQ_SN, REQ_SN))
                writeNextTask()
            }
        }
    }

    override fun stopScan() {
        scanning=false;
    }
    @SuppressLint("MissingPermission")
    private fun writeCharacteristic(
        gatt: BluetoothGatt,
        payload: ByteArray
    ) {
        // The characteristic is looked up on every write. If it is absent, the payload is not sent
        // and the queue stays unchanged.
        val characteristic = findGattCharacteristic(gatt, serviceUuidText,
            characteristicUuidText
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ContextCompat.checkSelfPermission(
                application.baseContext,
                Manifest.permission.BLUETOOTH_CONNECT
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissionRequester?.invoke(Manifest.permission.BLUETOOTH_CONNECT);
        }
        characteristic?.let {
            // API 33 and later write without response. Older versions use the characteristic's own
            // write type through the deprecated path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                gatt.writeCharacteristic(
                    characteristic,
                    payload,
                    BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                )
            } else {
                @Suppress("DEPRECATION")
                characteristic.value = payload
                @Suppress("DEPRECATION")
                gatt.writeCharacteristic(characteristic)
            }
        }
    }
    /**
     * Receives the count of completed chunks after each successful write.
     */
    var progressListener: ((Int) -> Unit)?=null;
    private var chunkCountListener: ((Int) -> Unit)?=null;
    /**
     * Called with true once a REQ_SN or REQ_FW payload has been written.
     */
    var completionListener: ((Boolean) -> Unit)?=null;
    fun setChunkCountListener(callback: ((Int) -> Unit)?)
    {
        chunkCountListener = callback;
    }
    private var progress=0;
    /**
     * Reset by startChunkCounter for each new job; onCharacteristicWrite derives progress from it.
     */
    private var totalChunks=0
    private fun startCompletion(packetSent: Boolean)
    {
        completionListener?.invoke(packetSent)
    }

    private fun updateProgress(progress: Int)
    {
        progressListener?.invoke(progress)
    }

    /**
     * The listener sees the total before it is stored, and progress is not reset here; it is
     * recomputed on the next write.
     */
    private fun startChunkCounter(chunkCount: Int)
    {
        chunkCountListener?.invoke(chunkCount)
        totalChunks = chunkCount
    }

    /**
     * CHUNK and END_FRAME lead firmware frames. REQ_FW and REQ_SN are sent three times, and
     * writing them triggers completion. PROGRAM_MODE and SEND_SN lead a four-byte serial.
     */
    private val CHUNK:Byte=0x34;
    private val END_FRAME:Byte=0x35;
    private val REQ_FW:Byte=0x32;
    private val REQ_SN:Byte=0x31;
    private val PROGRAM_MODE:Byte=0x42;
    private val SEND_SN:Byte=0x44;
}
