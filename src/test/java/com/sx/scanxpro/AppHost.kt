package com.sx.scanxpro

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sx.scanxpro.presentation.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the app in its host, Robolectric, from the launcher activity, follows the activities it
 * opens and prints the texts each screen shows, with the backend stand-in serving it. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun start() = TestHost.startBackend().use { backend ->
        println("backend stand-in at ${backend.url()}")
        var activity: Activity = TestHost.launch(MainActivity::class.java)
        while (true) {
            ShadowLooper.idleMainLooper()
            println("== ${activity.javaClass.simpleName}")
            printTexts(activity.window.decorView)
            val next = shadowOf(activity).nextStartedActivity?.takeIf { it.component != null } ?: break
            activity = TestHost.launch(Class.forName(next.component!!.className) as Class<Activity>, next)
        }
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.javaClass.simpleName}: ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
