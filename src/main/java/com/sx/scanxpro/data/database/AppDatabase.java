package com.sx.scanxpro.data.database;

import a1.m_2;
import a1.q_2;

import android.app.Application;

import dao.AppDao;

import java.lang.reflect.InvocationTargetException;

/**
 * Process-wide singleton. Callers go through Companion.getDatabase rather than building their own
 * instance.
 */
public abstract class AppDatabase extends q_2 {

    private static AppDatabase instance = null;
    public static final Companion Companion = new Companion();
    private static final Object lock = new Object();

    public abstract AppDao getDao();

    public static final class Companion {
        private Companion() {
        }

        public AppDatabase getDatabase (final Application application) throws NoSuchMethodException, InvocationTargetException {
            // Unlocked fast path. The second read inside the lock keeps two racing threads from
            // each building an instance.
            final AppDatabase appDatabase = AppDatabase.instance;
        if (appDatabase != null) {
            return appDatabase; // Double-checked locking
            } else {
            Object localLock;
            localLock = AppDatabase.lock;
            synchronized(localLock) {
                final AppDatabase appDatabase2 = AppDatabase.instance;
                if (appDatabase2 != null) {
                    return appDatabase2;
                } else {
                    // The database is built and assigned only while lock is held.
                    AppDatabase.instance = m_2.a(application,
                            AppDatabase.class, "scanxpro.db")
                            .a();
                    return AppDatabase.instance;
                }
            }
        }
        }
    }
}
