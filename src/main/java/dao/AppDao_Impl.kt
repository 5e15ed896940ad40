/*
 * Implements AppDao over Room's SQLite connections: reads and writes run through
 * performSuspending, observeUser through the invalidation tracker, and every read goes through
 * readUser, which turns the first result row into a UserEntity by column name. The column
 * current_version maps to the entity's emuversion.
 */
package dao

import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.execSQL
import local.UserEntity

class AppDao_Impl(private val __db: RoomDatabase) : AppDao {
    /**
     * Read-only, outside a transaction; null when the table is empty.
     */
    override suspend fun getUser(): UserEntity? = performSuspending(__db, true, false) { connection ->
        readUser(connection, "SELECT * FROM user LIMIT 1")
    }

    /**
     * Skips rows whose token is empty, so a signed-out row gives null.
     */
    override suspend fun getActive(): UserEntity? = performSuspending(__db, true, false) { connection ->
        readUser(connection, "SELECT * FROM user WHERE token != '' LIMIT 1")
    }

    /**
     * A write; a row that conflicts on a key is replaced, not duplicated.
     */
    override suspend fun save(user: UserEntity) = performSuspending(__db, false, true) { connection ->
        connection.prepare(
            "INSERT OR REPLACE INTO user (id, token, coins, username, current_version, email) VALUES (?, ?, ?, ?, ?, ?)"
        ).use { statement ->
            statement.bindLong(1, user.id.toLong())
            statement.bindText(2, user.token)
            statement.bindLong(3, user.coins.toLong())
            statement.bindText(4, user.username)
            // A null emuversion is stored as SQL NULL, which toUser reads back as null.
            user.emuversion?.let { statement.bindText(5, it) } ?: statement.bindNull(5)
            statement.bindText(6, user.email)
            statement.step()
        }
        // The block must give Unit, not the Boolean of step(), so that save returns Unit as AppDao
        // declares.
        Unit
    }

    override suspend fun clear() = performSuspending(__db, false, true) { connection ->
        connection.execSQL("DELETE FROM user")
    }

    /**
     * Reruns the query whenever the invalidation tracker reports a change to the user table.
     */
    override fun observeUser(): LiveData<UserEntity?> =
        __db.invalidationTracker.createLiveData(arrayOf("user"), false) { connection ->
            readUser(connection, "SELECT * FROM user LIMIT 1")
        }

    private fun readUser(connection: SQLiteConnection, sql: String): UserEntity? =
        connection.prepare(sql).use { statement ->
            if (statement.step()) statement.toUser() else null
        }

    private fun SQLiteStatement.toUser(): UserEntity {
        val columns = getColumnNames()
        fun column(name: String) = columns.indexOf(name)
        return UserEntity(
            id = getLong(column("id")).toInt(),
            token = getText(column("token")),
            coins = getLong(column("coins")).toInt(),
            username = getText(column("username")),
            emuversion = if (isNull(column("current_version"))) null else getText(column("current_version")),
            email = getText(column("email")),
        )
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
