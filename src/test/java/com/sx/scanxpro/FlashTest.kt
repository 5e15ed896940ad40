/*
 * Tests firmware selection, flashing and loader mode on the main screen under Robolectric. connect
 * advertises one emulator at mac, waits for the settings-complete text and then observes
 * listLiveData, recording status changes, counting DISCONNECTED emissions and noting cl_app_init
 * visibility at FLASHING SUCCESS. select taps the CONNECTED item and waits for three firmware
 * entries, pick calls the spinner's listener directly, and confirmLoaderMode clicks the positive
 * button of the dialog it waits for. Tests then check frames written to the device, the image it
 * received, progress, toasts and panels.
 */
package com.sx.scanxpro

import android.content.DialogInterface
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.scanner.FirmwareAdapter
import app.scanner.ScanViewModel
import com.sx.scanxpro.TestHost.grant
import com.sx.scanxpro.TestHost.item
import com.sx.scanxpro.TestHost.start
import com.sx.scanxpro.TestHost.tickUntil
import com.sx.scanxpro.presentation.MainActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.BackendServer
import stubs.EmulatorDevice

@RunWith(RobolectricTestRunner::class)
class FlashTest {
    /**
     * Every device in this class uses this MAC, and items are looked up by it.
     */
    private val mac = "00:11:22:33:44:55"
    private lateinit var backend: BackendServer
    private lateinit var device: EmulatorDevice
    private lateinit var activity: MainActivity
    private lateinit var scan: ScanViewModel
    /**
     * Filled by the observer in connect: statuses keeps only changes, disconnectedTicks counts
     * every DISCONNECTED emission, and initShownAtFlashEnd keeps the visibility seen at the last
     * FLASHING SUCCESS.
     */
    private val statuses = mutableListOf<String>()
    private var disconnectedTicks = 0
    private var initShownAtFlashEnd = false

    @Before
    fun setUp() {
        backend = TestHost.startBackend()
        TestHost.signIn()
        grant()
    }

    @After
    fun tearDown() {
        TestHost.stop()
        backend.close()
    }

    /** The main screen with the emulator paired, read and configured. */
    private fun connect(sn1: String = "1A2B3C4D") {
        device = EmulatorDevice("SCANXPRO-01", mac, "123456", "SX100234", "FW 3.1", sn1, true)
        device.advertise()
        start().let { (main, model) -> activity = main; scan = model }
        val complete = activity.getString(R.string.txt_settings_complete)
        tickUntil("settings complete") { view<TextView>(R.id.tv_search_emulators).text == complete }
        // Registered after settings complete, so earlier statuses are not recorded; list.first()
        // throws if an emission comes with an empty list.
        scan.listLiveData.observeForever { list ->
            val status = list.first().status
            if (statuses.lastOrNull() != status) statuses += status
            if (status == "DISCONNECTED") disconnectedTicks++
            if (status == "FLASHING SUCCESS") initShownAtFlashEnd = view<View>(R.id.cl_app_init).visibility == View.VISIBLE
        }
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private fun select(): AutoCompleteTextView {
        TestHost.tapEmulator(activity, "CONNECTED")
        val spinner = view<AutoCompleteTextView>(R.id.actv_fw)
        // Waits for both three entries and status SELECTED, since the list and the status may
        // arrive in either order.
        tickUntil("the firmware list") { spinner.adapter.count == 3 && scan.item(mac)?.status == "SELECTED" }
        return spinner
    }

    /**
     * The listener is called with a throwaway ListView, a null view and id 0; only the position
     * chooses the firmware.
     */
    private fun pick(spinner: AutoCompleteTextView, position: Int) =
        spinner.onItemClickListener.onItemClick(ListView(activity), null, position, 0)

    private fun confirmLoaderMode() {
        view<View>(R.id.bt_to_loader).performClick()
        tickUntil("the loader-mode question") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun selectingShowsTheEmulatorAndItsFirmwareList() {
        connect()
        val spinner = select()

        assertEquals(View.VISIBLE, view<View>(R.id.cl_emu_selected).visibility)
        tickUntil("the details") { view<TextView>(R.id.tv_sn).text.isNotEmpty() }
        assertEquals(listOf("SX100234", "FW 3.1", "2026-11-02"),
            listOf(R.id.tv_sn, R.id.tv_fw, R.id.tv_time_st).map { view<TextView>(it).text.toString() })
        assertEquals("Truck EU5 v2.0", (spinner.adapter as FirmwareAdapter).getFirmwareAt(1)!!.title)
        // The load button stays off until a firmware is picked.
        assertTrue(!view<View>(R.id.bt_fw_load).isEnabled)
        pick(spinner, 1)
        assertTrue(view<View>(R.id.bt_fw_load).isEnabled)
    }

    @Test
    fun flashingUploadsTheImageInChunksAndEndsInSuccess() {
        connect()
        pick(select(), 0)
        view<View>(R.id.bt_fw_load).performClick()
        tickUntil("the end of the flash") { "FLASHING SUCCESS" in statuses }

        assertTrue(statuses.indexOf("SELECTED") < statuses.indexOf("FLASHING SUCCESS"))
        assertTrue(initShownAtFlashEnd)
        // The device must hold exactly 40 bytes counting 0 to 39.
        val image = ByteArray(40) { it.toByte() }
        assertArrayEquals(image, device.image())
        // After the first frame come three frames whose first bytes are 0x34, 0x34, 0x35, and the
        // progress bar ends at max 3, value 3.
        assertEquals(listOf(0x34, 0x34, 0x35), device.frames.drop(1).map { it[0].toInt() })
        val progress = view<ProgressBar>(R.id.progress_load_bar)
        assertEquals(listOf(3, 3), listOf(progress.max, progress.progress))
    }

    @Test
    fun backendErrorsAndRefusalsShowTheirMessages() {
        connect()
        // Load clicked before any pick sends nothing: the device still has only its first frame.
        view<View>(R.id.bt_fw_load).performClick()
        assertEquals(1, device.frames.size)

        // Entry 2 is refused with the token error and nothing is sent.
        pick(select(), 2)
        view<View>(R.id.bt_fw_load).performClick()
        tickUntil("the balance error") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.txt_token_error) }
        assertEquals(1, device.frames.size)

        // Called directly with a MAC that was never connected and the value 7; the answer is the
        // access-denied toast.
        scan.transferFirmware("00:11:22:33:44:77", 7)
        tickUntil("the access error") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.txt_access_denied) }
    }

    @Test
    fun withoutTheBackendFlashingSendsNothingAndSelectingAgainKeepsTheEmulatorSelected() {
        connect()
        pick(select(), 0)
        // Closed after the pick, so the following requests fail.
        backend.close()
        assertEquals(emptyList<Throwable>(), TestHost.uncaught {
            view<View>(R.id.bt_fw_load).performClick()
            TestHost.tapEmulator(activity, "SELECTED")
            var ticks = 0
            // The counter makes exactly 20 rounds pass.
            tickUntil("the failed requests") { ++ticks == 20 }
        })

        // The item stays SELECTED and no frame is added.
        assertEquals("SELECTED", scan.item(mac)?.status)
        assertEquals(1, device.frames.size)
    }

    @Test
    fun loaderModeSendsTheSerialAndAddsTheEmulatorAgainOnTheFifthDisconnectedTick() {
        connect()
        // Code 0x15 puts the item in WORK, and tapping it opens cl_emu_busy.
        device.reportWork(0x15)
        TestHost.tapEmulator(activity, "WORK")
        assertEquals(View.VISIBLE, view<View>(R.id.cl_emu_busy).visibility)
        confirmLoaderMode()

        tickUntil("loader mode") { device.inLoaderMode() }
        // The frame is 0x42 followed by sn1 1A2B3C4D lowest byte first: 4D, 3C, 2B, 1A.
        assertArrayEquals(byteArrayOf(0x42, 0x4D, 0x3C, 0x2B, 0x1A), device.frames.last())
        val gatts = shadowOf(device.device()).bluetoothGatts
        // A second connection to the same device marks it added again.
        tickUntil("the emulator added again") { gatts.size == 2 }
        // Exactly five DISCONNECTED emissions came before that.
        assertEquals(5, disconnectedTicks)
    }

    @Test
    fun loaderModeWithoutConnectedEmulatorCancelsAndARefusingEmulatorOpensTheAccessPanel() {
        // With sn1 FFFFFFFF and loader mode confirmed before any work code, the request is
        // cancelled.
        connect(sn1 = "FFFFFFFF")
        confirmLoaderMode()
        tickUntil("the cancel") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.txt_cancel) }

        device.reportWork(0x15)
        TestHost.tapEmulator(activity, "WORK")
        confirmLoaderMode()
        // Tapping the item, now ACCESS DENIED, opens cl_access_denied.
        TestHost.tapEmulator(activity, "ACCESS DENIED")
        assertEquals(View.VISIBLE, view<View>(R.id.cl_access_denied).visibility)
    }
}
