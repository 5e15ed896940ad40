/*
 * Checks that launching the main screen after `newProcess()` resets the database instance shows
 * the init panel, hides the emulator panel and starts the sign-in activity.
 */
package com.sx.scanxpro

import android.view.View
import com.sx.scanxpro.presentation.MainActivity
import com.sx.scanxpro.presentation.auth.AuthorizationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @After
    fun tearDown() = TestHost.stop()

    @Test
    fun launcherShowsItsFirstScreenAndSendsAUserWithoutSessionToSignIn() {
        TestHost.newProcess()
        val activity = TestHost.launch(MainActivity::class.java)
        // Runs the work posted to the main looper, so the launch's view changes and navigation
        // have happened before the checks.
        ShadowLooper.idleMainLooper()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cl_app_init).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cl_emu_selected).visibility)
        // `nextStartedActivity` gives the first intent the activity started; the safe call turns
        // an intent with no component into a failed comparison.
        assertEquals(AuthorizationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
