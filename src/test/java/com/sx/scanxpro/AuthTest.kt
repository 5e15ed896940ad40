/*
 * Drives the sign-in screen under Robolectric against a BackendServer started fresh in setUp for
 * each test, typing into the email and password fields and clicking the login button through
 * submit. Each test checks one outcome: a stored token and a started main screen, error marks on
 * both fields for refused or empty input, a connection-error dialog when the server is closed
 * before submitting, and a view intent from the website button. tearDown calls TestHost.stop
 * before closing the server.
 */
package com.sx.scanxpro

import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.sx.scanxpro.TestHost.started
import com.sx.scanxpro.TestHost.waitFor
import com.sx.scanxpro.presentation.MainActivity
import com.sx.scanxpro.presentation.auth.AuthorizationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.BackendServer

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    /**
     * Replaced in setUp before every test and closed in tearDown.
     */
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = TestHost.startBackend()
    }

    @After
    fun tearDown() {
        TestHost.stop()
        backend.close()
    }

    private fun signInScreen() = TestHost.launch(AuthorizationActivity::class.java)

    /**
     * Both fields are set before the click, so the click sees the new texts; empty strings are
     * submitted as they are.
     */
    private fun AuthorizationActivity.submit(email: String, password: String) {
        findViewById<EditText>(R.id.et_login).setText(email)
        findViewById<EditText>(R.id.et_password).setText(password)
        findViewById<Button>(R.id.bt_login).performClick()
    }

    @Test
    fun goodPasswordStoresTheTokenAndOpensTheMainScreen() {
        val activity = signInScreen()
        activity.submit("driver@example.com", "secret1")

        // The sign-in activity finishing is the signal that it handed over; the started intents
        // are then searched for one naming MainActivity.
        waitFor("the main screen") { activity.isFinishing }
        assertTrue(started(activity).any { it.component?.className == MainActivity::class.java.name })
        // storedUser must be non-null here, or the !! throws before the token is compared.
        assertNotEquals("", TestHost.storedUser()!!.token)
    }

    @Test
    fun wrongPasswordAndEmptyFieldsMarkBothFields() {
        val activity = signInScreen()
        val login = activity.findViewById<EditText>(R.id.et_login)
        val password = activity.findViewById<EditText>(R.id.et_password)
        val message = activity.getString(R.string.txt_error_login_password)

        activity.submit("driver@example.com", "wrong")
        waitFor("the field errors") { login.error != null }
        assertEquals(message, password.error)

        // The errors from the first submit are cleared, so the next waitFor only passes once the
        // empty submit has set them again.
        login.error = null
        password.error = null
        activity.submit("", "")
        waitFor("the field errors") { login.error != null }
        assertEquals(message, password.error)
        // Neither the refused nor the empty submit may leave a stored user.
        assertNull(TestHost.storedUser())
    }

    @Test
    fun backendDownShowsTheConnectionError() {
        // Closed before the screen starts, so the login request cannot reach the server.
        backend.close()
        val activity = signInScreen()
        activity.submit("driver@example.com", "secret1")

        waitFor("the connection-error dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val title = ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)
        assertEquals(activity.getString(R.string.txt_connection_error), title.text.toString())
        // The screen stays open behind the dialog.
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun websiteButtonOpensTheSite() {
        val activity = signInScreen()
        activity.findViewById<Button>(R.id.bt_website).performClick()

        // single fails if there is no ACTION_VIEW intent or more than one.
        val view = started(activity).single { it.action == Intent.ACTION_VIEW }
        assertEquals(Uri.parse("https://vendor.example"), view.data)
    }
}
