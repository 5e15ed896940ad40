/*
 * Checks AppDatabase and its dao on Robolectric, each test beginning with TestHost.newProcess. The
 * first test keeps one instance, saves, reads and clears the user row through the dao while a
 * LiveData observer records each delivered email, then lists the tables in sqlite_master. The
 * second closes the database, replaces its file with a version-1 file holding a reduced
 * emulator_list table, and expects the next query to fail with a message naming that table.
 */
package com.sx.scanxpro

import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.Observer
import com.sx.scanxpro.data.database.AppDatabase
import kotlinx.coroutines.runBlocking
import local.UserEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    @Test
    fun oneInstanceKeepsTheUserTableThroughItsDao() {
        TestHost.newProcess()
        val database = AppDatabase.getInstance(TestHost.app)
        assertSame(database, AppDatabase.getInstance(TestHost.app))
        val dao = database.dao
        // Holds each delivered email, or null when no row is delivered.
        val seen = mutableListOf<String?>()
        val live = dao.observeUser()
        val observer = Observer<UserEntity?> { seen += it?.email }
        live.observeForever(observer)

        runBlocking { dao.save(UserEntity(id = 1, token = "", email = "a@example.com", emuversion = null)) }
        TestHost.waitFor("the stored user") { seen.lastOrNull() == "a@example.com" }
        // getActive gives null for the first row, while the row after the second save, which adds
        // token, coins and username, is returned.
        assertNull(runBlocking { dao.getActive() })
        runBlocking { dao.save(UserEntity(id = 1, token = "77", coins = 3, username = "a", email = "a@example.com")) }
        assertEquals(UserEntity(1, "77", 3, "a", "", "a@example.com"), runBlocking { dao.getActive() })
        runBlocking { dao.clear() }
        // Needs at least two entries, so an initial null delivered before the first save cannot
        // satisfy it alone.
        TestHost.waitFor("the cleared table") { seen.size >= 2 && seen.last() == null }
        assertNull(runBlocking { dao.getUser() })
        live.removeObserver(observer)

        // generateSequence stops at the first null, which moveToNext returning false produces; use
        // closes the cursor.
        val tables = database.openHelper.readableDatabase.query("SELECT name FROM sqlite_master WHERE type = 'table'").use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList()
        }
        assertTrue(tables.containsAll(listOf("emulator_list", "user", "room_master_table")))
    }

    @Test
    fun aDatabaseWhoseTablesDifferFailsValidationOnOpen() {
        TestHost.newProcess()
        AppDatabase.getInstance(TestHost.app).close()
        TestHost.app.deleteDatabase("scanxpro.db")
        // Only an address column in emulator_list, so the schema differs from what the dao
        // expects.
        SQLiteDatabase.openOrCreateDatabase(TestHost.app.getDatabasePath("scanxpro.db"), null).use {
            it.execSQL("CREATE TABLE `emulator_list` (`address` TEXT NOT NULL, PRIMARY KEY(`address`))")
            it.version = 1
        }
        // getInstance returns the same object within a process, as the first test checks, so
        // without this the closed instance would come back.
        TestHost.newProcess()
        // The failure only appears when the dao is first used, so the query sits inside
        // assertThrows.
        val error = assertThrows(IllegalStateException::class.java) { runBlocking { AppDatabase.getInstance(TestHost.app).dao.getUser() } }
        assertTrue(error.message!!.contains("emulator_list"))
    }
}
