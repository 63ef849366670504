/*
 * Defines the Room database that exposes PrimeDao and keeps one process-wide instance of it in a
 * volatile static field. Callers go through Companion.getDatabase, which builds the instance from
 * the application context on first use and returns the same object afterwards. setInstance can
 * replace it directly. The Companion getter and setter only forward to the static ones.
 */
package com.RenbeLix.Subliminal.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class AppDatabase extends RoomDatabase {
    public static final AppDatabase.Companion Companion = new AppDatabase.Companion(null);
    /**
     * Volatile, so a thread that sees a non-null value at the unlocked check in getDatabase also
     * sees the fully built database.
     */
    private static volatile AppDatabase instance;

    public static final void setInstance(AppDatabase instance) {
        AppDatabase.instance = instance;
    }

    public static final AppDatabase getInstance() {
        return instance;
    }

    public abstract PrimeDao getPrimeDao();

    public static final class Companion {
        public final AppDatabase getInstance() {
            return AppDatabase.getInstance();
        }

        private Companion() {
        }

        /**
         * Building from the application context keeps the singleton from holding on to whatever
         * shorter-lived context a caller passes in.
         */
        public final AppDatabase getDatabase(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            if (this.getInstance() == null) {
                // The class itself, one object for every caller, is the lock.
                synchronized(AppDatabase.class) {
                    // The database file is named PrimesRepo. Checked again under the lock, so
                    // callers that raced here share one instance.
                    if (this.getInstance() == null)
                        AppDatabase.Companion.setInstance(Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "PrimesRepo").build());
                }
            }
            return this.getInstance();
        }

        public final void setInstance(AppDatabase database) {
            AppDatabase.setInstance(database);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
