package com.sx.scanxpro

import android.Manifest
import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import app.ble.emulator.EmulatorItem
import app.scanner.ScanViewModel
import com.sx.scanxpro.presentation.MainActivity
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import search.EmulatorSearchAdapter
import org.robolectric.android.controller.ActivityController
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import app.firmware.AuthRepositoryImpl
import com.sx.scanxpro.data.database.AppDatabase
import kotlinx.coroutines.runBlocking
import local.UserEntity
import org.junit.Assert.fail
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.BackendServer

/** Helpers the tests share: the backend stand-in, the stored session and waiting on the main looper. */
object TestHost {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Starts the backend stand-in and points every base URL of the app at it, as in a new process. */
    fun startBackend(): BackendServer = BackendServer(BackendServer.DATA).also { newProcess(); point(it.url()) }

    /** Replaces the process-wide database instance that the previous test left with this test's, as a new process would. */
    fun newProcess() = AppDatabase::class.java.getDeclaredField("instance").run {
        isAccessible = true
        (get(null) as AppDatabase?)?.close()
        set(null, null)
        AppDatabase.getInstance(app)
    }

    fun point(url: String) {
        System.setProperty("scanxpro.service.url", url)
        System.setProperty("scanxpro.emulator.url", url)
    }

    /** Runs the main looper until [condition] holds, as the app's callbacks arrive from other threads. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    /** Signs in through the app's repository, as the sign-in screen does. */
    fun signIn(email: String = "driver@example.com", password: String = "secret1") =
        runBlocking { AuthRepositoryImpl(app).login(email, password) }

    /** Like [waitFor], and moves the app's clock on by one poll tick (200 ms) each turn. */
    fun tickUntil(what: String, condition: () -> Boolean) = waitFor(what) {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        condition()
    }

    fun grant() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)

    private val controllers = mutableListOf<ActivityController<*>>()

    /** Starts an activity of the app; [stop] ends it with the test. */
    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { controllers += it }.setup().get()

    /** Ends the test's activities, so that no work of theirs runs on into the next test. */
    fun stop() {
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        controllers.clear()
    }

    /** The main screen and its Bluetooth view model. */
    fun start(): Pair<MainActivity, ScanViewModel> {
        val activity = launch(MainActivity::class.java)
        return activity to ViewModelProvider(activity)[ScanViewModel::class.java]
    }

    /** Taps the one emulator of the main screen's list once the list shows it with [status]. */
    fun tapEmulator(activity: Activity, status: String) {
        val list = activity.findViewById<RecyclerView>(R.id.rv_search_emulators)
        tickUntil("the list showing $status") {
            (list.adapter as EmulatorSearchAdapter).currentList.singleOrNull()?.status == status && !list.hasPendingAdapterUpdates()
        }
        tickUntil("its rebinding") { true }
        list.getChildAt(0).performClick()
    }

    /** Runs [block] and returns what it left uncaught on any thread: each would end the app on a device. */
    fun uncaught(block: () -> Unit): List<Throwable> {
        val failures = CopyOnWriteArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> failures += e }
        try {
            block()
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        return failures
    }

    fun ScanViewModel.item(address: String): EmulatorItem? = emulatorList.firstOrNull { it.address == address }

    fun storedUser(): UserEntity? = runBlocking { AppDatabase.getInstance(app).dao.getUser() }

    fun store(user: UserEntity) = runBlocking { AppDatabase.getInstance(app).dao.save(user) }

    /** Every activity the given one has started so far. */
    fun started(activity: Activity): List<Intent> =
        generateSequence { shadowOf(activity).nextStartedActivity }.toList()
}
