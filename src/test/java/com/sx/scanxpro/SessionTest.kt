/*
 * Drives sign-in, session restore and profile sync against a local backend server started for each
 * test. Each test starts from a fresh database instance with both app base URLs pointed at that
 * server. The tests then poll the main looper with `waitFor`, as the app's answers arrive from
 * other threads. `tearDown` ends the activities before it closes the server.
 */
package com.sx.scanxpro

import android.view.View
import android.widget.TextView
import com.sx.scanxpro.TestHost.started
import com.sx.scanxpro.TestHost.waitFor
import com.sx.scanxpro.presentation.MainActivity
import com.sx.scanxpro.presentation.auth.AuthorizationActivity
import local.UserEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.BackendServer

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        // `startBackend` also resets the database instance and points the app's URLs at the
        // server, so it has to run before any activity is launched.
        backend = TestHost.startBackend()
    }

    @After
    fun tearDown() {
        TestHost.stop()
        backend.close()
    }

    private fun mainScreen() = TestHost.launch(MainActivity::class.java)

    @Test
    fun storedSessionGoesStraightToTheMainScreen() {
        // Stores a session through the repository directly, before any screen opens.
        TestHost.signIn()
        val signIn = TestHost.launch(AuthorizationActivity::class.java)
        waitFor("the main screen") { signIn.isFinishing }
        assertTrue(started(signIn).any { it.component?.className == MainActivity::class.java.name })

        val main = mainScreen()
        val email = main.findViewById<TextView>(R.id.tv_user_name)
        waitFor("the account") { email.text.toString() == "driver@example.com" }
        assertEquals("0", main.findViewById<TextView>(R.id.tv_coins).text.toString())
        assertTrue(!main.isFinishing)
    }

    @Test
    fun refusedSessionGoesBackToSignIn() {
        // No sign-in happened in this test, so the server holds no session for this token and
        // answers the profile request with 401.
        TestHost.store(UserEntity(token = "12345"))
        val main = mainScreen()
        waitFor("sign-in") { main.isFinishing }
        assertTrue(started(main).any { it.component?.className == AuthorizationActivity::class.java.name })
    }

    @Test
    fun updateAndQuitReachTheBackendAndStoreWhatItAnswers() {
        TestHost.signIn()
        val main = mainScreen()
        // Waits for the profile fetched at launch to be stored before blanking email and
        // emuversion, so only the update click can bring them back.
        waitFor("the profile") { TestHost.storedUser()?.emuversion == "2.4" }
        TestHost.store(TestHost.storedUser()!!.copy(email = "", emuversion = ""))

        main.findViewById<View>(R.id.bt_update).performClick()
        waitFor("the synced profile") { TestHost.storedUser()?.email == "driver@example.com" }
        assertEquals("2.4", TestHost.storedUser()!!.emuversion)

        main.findViewById<View>(R.id.tv_quit).performClick()
        // `requests` records the method and the full URI, so this matches the exact query string
        // the app sends.
        waitFor("the app info request") { "GET /api/app/info?app=scanxpro" in backend.requests }
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_quit).visibility)
    }
}
