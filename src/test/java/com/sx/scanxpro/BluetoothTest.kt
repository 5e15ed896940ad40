/*
 * Exercises the main screen's emulator search under Robolectric: setUp starts a BackendServer and
 * signs in, and each test may grant permissions, advertises EmulatorDevice objects, then calls
 * start to get the activity and its ScanViewModel. tickUntil moves the app along until a condition
 * on the model or views holds, after which the tests check list items looked up by MAC through
 * TestHost.item, the shadow device's bond state and pin, frames written to the device, backend
 * requests and panel visibility. Status sequences are read by observing listLiveData and keeping
 * only changes of the first item's status.
 */
package com.sx.scanxpro

import android.bluetooth.BluetoothDevice
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sx.scanxpro.TestHost.grant
import com.sx.scanxpro.TestHost.item
import com.sx.scanxpro.TestHost.start
import com.sx.scanxpro.TestHost.started
import com.sx.scanxpro.TestHost.tickUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.BackendServer
import stubs.EmulatorDevice

@RunWith(RobolectricTestRunner::class)
class BluetoothTest {
    /**
     * Reassigned inside pinZeroKeepsTheEmulatorOut, so tearDown closes whichever server is
     * current.
     */
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = TestHost.startBackend()
        TestHost.signIn()
    }

    @After
    fun tearDown() {
        TestHost.stop()
        backend.close()
    }

    /**
     * Collects the texts of a row depth-first; a TextView adds its own text, a nested ViewGroup
     * adds its children's, and any other view adds nothing.
     */
    private fun ViewGroup.allTexts(): List<String> = (0 until childCount).flatMap {
        when (val child = getChildAt(it)) {
            is TextView -> listOf(child.text.toString())
            is ViewGroup -> child.allTexts()
            else -> emptyList()
        }
    }

    @Test
    fun grantedPermissionsShowTheSearchListAndStartTheScan() {
        // Without grant the search cannot start, as
        // deniedPermissionsShowThePanelWhoseButtonsOpenTheSettings shows.
        grant()
        val (activity, scan) = start()
        tickUntil("the scan") { scan.scanningLiveData.value == true }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.inc_emulator_search).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cl_app_settings).visibility)
    }

    @Test
    fun closingTheMainScreenStopsItsPollAndItsBondReceiver() {
        val (_, scan) = start()
        // Counts every emission of the list, whatever it holds.
        var polls = 0
        scan.listLiveData.observeForever { polls++ }
        TestHost.stop()
        // Reset after stop so emissions caused by stopping are not counted; only what arrives
        // during the next tick is.
        polls = 0
        tickUntil("a poll's time") { true }

        assertEquals(0, polls)
        // Compared by identity, so the test passes only if this exact receiver object is no longer
        // registered.
        assertTrue(shadowOf(TestHost.app).registeredReceivers.none { it.broadcastReceiver === scan.emulatorSource })
    }

    @Test
    fun deniedPermissionsShowThePanelWhoseButtonsOpenTheSettings() {
        // No grant here, so the permissions stay denied.
        val (activity, scan) = start()
        tickUntil("a few ticks") { true }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cl_app_settings).visibility)
        // != true accepts both null and false, since the scan may never have set a value.
        assertTrue(scan.scanningLiveData.value != true)

        activity.findViewById<View>(R.id.bt_to_app_settings).performClick()
        activity.findViewById<View>(R.id.bt_open_location_settings).performClick()
        // Both clicks' intents are checked together; the order of the started intents is not
        // tested.
        val actions = started(activity).map { it.action }
        assertTrue(Settings.ACTION_APPLICATION_DETAILS_SETTINGS in actions)
        assertTrue(Settings.ACTION_LOCATION_SOURCE_SETTINGS in actions)
    }

    @Test
    fun scanShowsSupportedEmulatorsOnceAndKeepsThoseWithoutDetailsAsScanned() {
        grant()
        // Three devices are advertised: this name, an unrelated name, and one whose name is
        // cleared to null through its shadow; only the first is expected in the list.
        EmulatorDevice("TRUCKTUNING-7", "AA:BB:CC:DD:EE:01", "1111", "SX1", "FW 1", "1", true).advertise()
        EmulatorDevice("Headphones", "AA:BB:CC:DD:EE:02", "1111", "SX2", "FW 1", "1", true).advertise()
        EmulatorDevice("x", "AA:BB:CC:DD:EE:03", "1111", "SX3", "FW 1", "1", true).apply {
            shadowOf(device()).setName(null)
        }.advertise()
        val (activity, scan) = start()
        // Same name and MAC as the first device, advertised once that one is already an item, so a
        // repeat advertisement must not add a second row.
        val twin = EmulatorDevice("TRUCKTUNING-7", "AA:BB:CC:DD:EE:01", "1111", "SX1", "FW 1", "1", true)
        tickUntil("the emulator") { scan.item("AA:BB:CC:DD:EE:01") != null }
        twin.advertise()
        // The details request is a POST whose request line starts with /api/emulator.
        tickUntil("its details request") { backend.requests.any { it.startsWith("POST /api/emulator") } }
        val list = activity.findViewById<RecyclerView>(R.id.rv_search_emulators)
        tickUntil("the list") { list.adapter?.itemCount == 1 }

        assertEquals(listOf("AA:BB:CC:DD:EE:01"), scan.emulatorList.map { it.address })
        val texts = (list.getChildAt(0) as ViewGroup).allTexts()
        assertTrue(texts.containsAll(listOf("TRUCKTUNING-7", "DISCOVERED")))
        val item = scan.item("AA:BB:CC:DD:EE:01")!!
        assertEquals("DISCOVERED", item.status)
        // After the details request the item still has status DISCOVERED and an empty pin.
        assertEquals("", item.pin)
    }

    @Test
    fun knownEmulatorIsPairedWithItsPinReadAndCountedConfigured() {
        grant()
        val device = EmulatorDevice("SCANXPRO-01", "00:11:22:33:44:55", "123456", "SX100234", "FW 3.1", "1A2B3C4D", true)
        device.advertise()
        val (activity, scan) = start()
        val statuses = mutableListOf<String>()
        // Records a status only when it differs from the last one recorded, so repeated emissions
        // collapse, e.g. DISCOVERED, DISCOVERED, BONDED becomes DISCOVERED, BONDED.
        scan.listLiveData.observeForever { list -> list.firstOrNull()?.status?.let { if (statuses.lastOrNull() != it) statuses += it } }

        tickUntil("settings complete") {
            activity.findViewById<TextView>(R.id.tv_search_emulators).text == activity.getString(R.string.txt_settings_complete)
        }
        val item = scan.item("00:11:22:33:44:55")!!
        // The pin set on the device during pairing is the one given to EmulatorDevice, 123456.
        assertEquals("123456", String(shadowOf(device.device()).pin))
        assertEquals(BluetoothDevice.BOND_BONDED, device.device().bondState)
        assertEquals(listOf("SX100234", "1A2B3C4D", false), listOf(item.sn, item.sn1, item.eraser))
        assertEquals("FW 3.1", item.firmware)
        assertTrue(item.configured)
        // Exactly one frame reaches the device, three bytes each 0x32.
        assertEquals(listOf(0x32, 0x32, 0x32), device.frames.single().map { it.toInt() })
        assertTrue(statuses.containsAll(listOf("DISCOVERED", "BONDED", "CONNECTED", "REQUEST SN", "REQUEST FW", "FW RECEIVED")))
        // lastIndexOf because CONNECTED may be recorded more than once; the last connection must
        // come after bonding.
        assertTrue(statuses.indexOf("BONDED") < statuses.lastIndexOf("CONNECTED"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cl_app_init_end).visibility)
    }

    @Test
    fun emulatorWithoutSerialIsDroppedAndNotAsked() {
        grant()
        // The serial argument is an empty string here.
        val device = EmulatorDevice("OEM-4", "00:11:22:33:44:88", "222222", "", "FW 2.0", "00000001", true)
        device.advertise()
        val (_, scan) = start()
        // The item is counted configured even though it is dropped.
        tickUntil("its drop") { scan.item("00:11:22:33:44:88")?.configured == true }
        val item = scan.item("00:11:22:33:44:88")!!
        assertNull(item.gatt)
        // The first connection opened to the device must be closed, and no frame was written.
        assertTrue(shadowOf(shadowOf(device.device()).bluetoothGatts.first()).isClosed)
        assertTrue(device.frames.isEmpty())
    }

    @Test
    fun disconnectAllDropsEveryConnectionAndStopsTheScan() {
        grant()
        EmulatorDevice("SCANXPRO-01", "00:11:22:33:44:55", "123456", "SX100234", "FW 3.1", "1A2B3C4D", true).advertise()
        val (activity, scan) = start()
        tickUntil("the connection") { scan.item("00:11:22:33:44:55")?.configured == true }
        // One more round lets a poll list the item as configured before the refresh.
        tickUntil("a poll that lists it configured") { true }

        // The gatt and configured checks follow straight after the click, with no tick between, so
        // the disconnect must happen during the click itself.
        activity.findViewById<View>(R.id.bt_refresh).performClick()
        val item = scan.item("00:11:22:33:44:55")!!
        assertNull(item.gatt)
        assertTrue(!item.configured)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cl_app_init).visibility)
        // The scan flag turns false only later, so this waits for it.
        tickUntil("the scan stopped") { scan.scanningLiveData.value == false }
    }

    @Test
    fun emulatorWithoutTheServiceEndsDisconnected() {
        grant()
        // The last argument is false here and true in the other tests, and the test name ties it
        // to the missing service.
        val device = EmulatorDevice("KazTS-2", "00:11:22:33:44:66", "654321", "SX100777", "ER 1.2", "0000BEEF", false)
        device.advertise()
        val (_, scan) = start()
        tickUntil("its connection") { shadowOf(device.device()).bluetoothGatts.isNotEmpty() }
        // The item ends DISCONNECTED with its connection closed and no frame sent.
        tickUntil("the disconnect") { scan.item("00:11:22:33:44:66")?.status == "DISCONNECTED" }
        assertTrue(shadowOf(shadowOf(device.device()).bluetoothGatts.first()).isClosed)
        assertTrue(device.frames.isEmpty())
    }

    @Test
    fun pinZeroKeepsTheEmulatorOut() {
        // The server is restarted and a second account signed in before anything is advertised.
        backend.close()
        backend = TestHost.startBackend()
        TestHost.signIn("poor@example.com", "secret2")
        grant()
        // This emulator is given the pin "0".
        EmulatorDevice("EMU-MAX 3", "00:11:22:33:44:77", "0", "SX100999", "FW 1", "1", true).advertise()
        val (_, scan) = start()
        tickUntil("its details") { scan.item("00:11:22:33:44:77")?.pin == "0" }
        // Ten extra rounds give pairing time to start; the item must still be DISCOVERED with no
        // gatt.
        repeat(10) { tickUntil("a tick") { true } }
        assertEquals("DISCOVERED", scan.item("00:11:22:33:44:77")!!.status)
        assertNull(scan.item("00:11:22:33:44:77")!!.gatt)
    }
}
