/*
 * Tests the eraser panels of the main screen and the work screen's socket under Robolectric.
 * working advertises an emulator, waits for the settings-complete text, makes the device report a
 * work code and waits for status WORK; the eraser tests then compare tv_status_work with string
 * resources, tap the item and check which panel opens and which frames reach the device. The
 * socket tests start a SocketServer, set scanxpro.socket.url before start, add the WorkFragment
 * built by the pager adapter at position 2, and check that the server's messages carry the stored
 * token and that sockets are released.
 */
package com.sx.scanxpro

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.eraser.ui.EraserPagerAdapter
import app.eraser.ui.SocketHolder
import app.eraser.ui.WorkFragment
import app.scanner.ScanViewModel
import com.google.android.material.tabs.TabLayout
import com.sx.scanxpro.TestHost.grant
import com.sx.scanxpro.TestHost.item
import com.sx.scanxpro.TestHost.start
import com.sx.scanxpro.TestHost.tickUntil
import com.sx.scanxpro.TestHost.waitFor
import com.sx.scanxpro.presentation.MainActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.BackendServer
import stubs.EmulatorDevice
import stubs.SocketServer

@RunWith(RobolectricTestRunner::class)
class EraserTest {
    /**
     * Each lateinit field is set by working or start; a test that reads one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var backend: BackendServer
    private lateinit var device: EmulatorDevice
    private lateinit var activity: MainActivity
    private lateinit var scan: ScanViewModel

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

    /**
     * The type is inferred at each call; a view of another type fails with ClassCastException.
     */
    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    /** The main screen with the emulator configured and then working with [code]. */
    private fun working(mac: String, sn1: String, code: Int) {
        // The pin follows the MAC: one ending in 66, as 00:11:22:33:44:66, gets 654321, every
        // other MAC 123456.
        device = EmulatorDevice("SCANXPRO-E", mac, if (mac.endsWith("66")) "654321" else "123456", "SN", "FW", sn1, true)
        device.advertise()
        start().let { (main, model) -> activity = main; scan = model }
        val complete = activity.getString(R.string.txt_settings_complete)
        tickUntil("settings complete") { view<TextView>(R.id.tv_search_emulators).text == complete }
        // The code is reported only after settings are complete, so the item is already
        // configured.
        device.reportWork(code)
        tickUntil("work") { scan.item(mac)?.status == "WORK" }
    }

    private fun status() = view<TextView>(R.id.tv_status_work).text.toString()

    @Test
    fun eraserOpensTheTabsAndItsStatusFollowsTheExactWorkCode() {
        // This MAC with sn1 0000BEEF and code 38 shows the erasing text.
        working("00:11:22:33:44:66", "0000BEEF", 38)
        tickUntil("the status text") { status() == activity.getString(R.string.the_dtc_is_erasing_desc) }
        // For this emulator tapping the WORK item opens cl_eraser, while the emulator ending in 55
        // opens cl_emu_busy.
        TestHost.tapEmulator(activity, "WORK")
        assertEquals(View.VISIBLE, view<View>(R.id.cl_eraser).visibility)
        assertEquals(View.GONE, view<View>(R.id.cl_emu_busy).visibility)

        // The text follows each new code: 40 shows the CAN error, 39 the ready text.
        device.reportWork(40)
        tickUntil("the CAN error text") { status() == activity.getString(R.string.txt_can_error_desc) }
        device.reportWork(39)
        tickUntil("the ready text") { status() == activity.getString(R.string.txt_ready_desc) }
    }

    @Test
    fun otherEmulatorsOpenTheResultPanelAndShowTheCodeShiftedByFour() {
        // Code 0x25 shows the CAN-off text and 0x1F the work text.
        working("00:11:22:33:44:55", "1A2B3C4D", 0x25)
        tickUntil("the CAN-off text") { status() == activity.getString(R.string.txt_can_off_desc) }
        device.reportWork(0x1F)
        tickUntil("the work text") { status() == activity.getString(R.string.txt_work_desc) }
        TestHost.tapEmulator(activity, "WORK")
        assertEquals(View.VISIBLE, view<View>(R.id.cl_emu_busy).visibility)
        assertEquals(View.GONE, view<View>(R.id.cl_eraser).visibility)
    }

    @Test
    fun controlTabErasesAndSettingsTabOpensTheLoaderQuestion() {
        working("00:11:22:33:44:66", "0000BEEF", 39)
        TestHost.tapEmulator(activity, "WORK")
        // findViewById gives null until the control tab is inflated.
        tickUntil("the control tab") { activity.findViewById<View>(R.id.bt_dtc_erase) != null }
        val erase = view<View>(R.id.bt_dtc_erase)
        assertTrue(erase.isEnabled)
        erase.performClick()
        // The frame is 0x44 followed by sn1 0000BEEF lowest byte first: EF, BE, 00, 00.
        assertArrayEquals(byteArrayOf(0x44, 0xEF.toByte(), 0xBE.toByte(), 0, 0), device.frames.last())
        tickUntil("erasing") { status() == activity.getString(R.string.the_dtc_is_erasing_desc) }
        // The button goes off while erasing and comes back on afterwards.
        tickUntil("the erase button off") { !erase.isEnabled }
        tickUntil("ready again") { erase.isEnabled }

        // Index 1 is the settings tab.
        view<TabLayout>(R.id.tlEraser).let { it.selectTab(it.getTabAt(1)) }
        tickUntil("the settings tab") { activity.findViewById<View>(R.id.bt_to_loader_eraser) != null }
        view<View>(R.id.bt_to_loader_eraser).performClick()
        tickUntil("the loader-mode question") { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    fun workScreenConnectsSendsAndAnswersTheServerWithTheSessionToken() {
        SocketServer().use { server ->
            System.setProperty("scanxpro.socket.url", server.url())
            start().let { (main, _) -> activity = main }
            val adapter = view<ViewPager2>(R.id.vpEraser).adapter as EraserPagerAdapter
            // createFragment builds a new WorkFragment, added to android.R.id.content outside the
            // pager.
            val fragment = adapter.createFragment(2) as WorkFragment
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            val token = TestHost.storedUser()!!.token
            tickUntil("the session") { activity.findViewById<View>(R.id.tv_user_name) != null }

            fragment.requireView().findViewById<View>(R.id.bt_connect_websocket).performClick()
            // Connecting leads to exactly one message at the server.
            waitFor("the answer to the server") { server.received.size == 1 }
            fragment.requireView().findViewById<View>(R.id.bt_send_msg).performClick()
            waitFor("the work message") { server.received.size == 2 }
            // Both the answer and the work message carry the token of the stored user.
            assertEquals(listOf(token, token), server.received.map { (it as JSONObject).getString("token") })

            fragment.requireView().findViewById<View>(R.id.bt_disconnect_websocket).performClick()
            waitFor("the disconnect") { server.clients.isEmpty() }
        }
    }

    @Test
    fun workScreenListensOnceAcrossItsViewsTakesEventsWithoutDataAndReleasesAReplacedSocket() {
        SocketServer().use { server ->
            System.setProperty("scanxpro.socket.url", server.url())
            start().let { (main, _) -> activity = main }
            val fragment = (view<ViewPager2>(R.id.vpEraser).adapter as EraserPagerAdapter).createFragment(2) as WorkFragment
            val fragments = activity.supportFragmentManager
            fragments.beginTransaction().add(android.R.id.content, fragment).commitNow()
            // Detaching and attaching again recreates the fragment's view; the socket must still
            // have one listener for event "1".
            fragments.beginTransaction().detach(fragment).commitNow()
            fragments.beginTransaction().attach(fragment).commitNow()
            assertEquals(1, SocketHolder.socket.listeners("1").size)

            fragment.requireView().findViewById<View>(R.id.bt_connect_websocket).performClick()
            waitFor("the answer to the server") { server.received.size == 1 }
            // uncaught collects exceptions raised during the block; event "1" is sent once with no
            // data and once with an empty JSONObject.
            assertEquals(emptyList<Throwable>(), TestHost.uncaught {
                server.clients.single().send("1")
                server.clients.single().send("1", JSONObject())
                waitFor("the answer to the second event") { server.received.size == 2 }
            })

            // Only constructed, never added; the test expects the previous socket's client to
            // leave the server.
            WorkFragment()
            waitFor("the replaced socket's disconnect") { server.clients.isEmpty() }
        }
    }
}
