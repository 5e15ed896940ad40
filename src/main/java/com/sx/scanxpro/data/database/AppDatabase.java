/*
 * Gives the app one shared Room database, stored in the file "scanxpro.db" and built lazily on
 * first request. getInstance delegates to the Companion, which uses double-checked locking on a
 * private lock so concurrent first calls create only one instance.
 */
package com.sx.scanxpro.data.database;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import android.app.Application;

import dao.AppDao;

import java.lang.reflect.InvocationTargetException;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * volatile so that a thread reading a non-null value sees the fully built database.
     */
    private static volatile AppDatabase instance = null;
    public static final Companion Companion = new Companion();
    private static final Object lock = new Object();

    public abstract AppDao getDao();

    public static AppDatabase getInstance(final Application application) throws NoSuchMethodException, InvocationTargetException {
        return Companion.getDatabase(application);
    }

    public static final class Companion {
        private Companion() {
        }

        public AppDatabase getDatabase (final Application application) throws NoSuchMethodException, InvocationTargetException {
            final AppDatabase appDatabase = AppDatabase.instance;
        if (appDatabase != null) {
            return appDatabase; // Double-checked locking
            } else {
            synchronized(AppDatabase.lock) {
                // Re-read under the lock because another thread may have built the database while
                // this one waited.
                final AppDatabase appDatabase2 = AppDatabase.instance;
                if (appDatabase2 != null) {
                    return appDatabase2;
                } else {
                    AppDatabase.instance = Room.databaseBuilder(application,
                            AppDatabase.class, "scanxpro.db")
                            .build();
                    return AppDatabase.instance;
                }
            }
        }
        }
    }
}
