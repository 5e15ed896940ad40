package com.sx.scanxpro

import android.Manifest
import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import app.ble.emulator.EmulatorItem
import app.scanner.ScanViewModel
import com.sx.scanxpro.presentation.MainActivity
import org.robolectric.Robolectric
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import app.firmware.AuthRepositoryImpl
import com.sx.scanxpro.data.database.AppDatabase
import kotlinx.coroutines.runBlocking
import local.UserEntity
import org.junit.Assert.fail
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.BackendServer

/** Helpers the tests share: the backend stand-in, the stored session and waiting on the main looper. */
object TestHost {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Starts the backend stand-in and points every base URL of the app at it, as in a new process. */
    fun startBackend(): BackendServer = BackendServer(BackendServer.DATA).also { newProcess(); point(it.url()) }

    /** Drops the process-wide database instance that the previous test left, as a new app process would. */
    fun newProcess() = AppDatabase::class.java.getDeclaredField("instance").run {
        isAccessible = true
        (get(null) as AppDatabase?)?.close()
        set(null, null)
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

    /** The main screen and its Bluetooth view model. */
    fun start(): Pair<MainActivity, ScanViewModel> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity to ViewModelProvider(activity)[ScanViewModel::class.java]
    }

    fun ScanViewModel.item(address: String): EmulatorItem? = emulatorList.firstOrNull { it.address == address }

    fun storedUser(): UserEntity? = runBlocking { AppDatabase.getInstance(app).dao.getUser() }

    fun store(user: UserEntity) = runBlocking { AppDatabase.getInstance(app).dao.save(user) }

    /** Every activity the given one has started so far. */
    fun started(activity: Activity): List<Intent> =
        generateSequence { shadowOf(activity).nextStartedActivity }.toList()
}
