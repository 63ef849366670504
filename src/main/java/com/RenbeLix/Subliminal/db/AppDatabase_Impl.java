/*
 * Concrete Room database for the single primes table. It tells Room how to create, drop, open and
 * validate the schema, sets up change tracking, and builds the DAO on first use. createOpenHelper
 * wraps a RoomOpenHelper delegate in the SQLite open helper made by the configured factory. Room
 * then invokes the delegate's hooks when the file is created, opened or migrated. mCallbacks,
 * mDatabase and the transaction methods come from RoomDatabase, and PrimeDaoImpl uses them through
 * the database object passed to it.
 */
package com.RenbeLix.Subliminal.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile and assigned at most once, under the lock in getPrimeDao, so every caller gets the
     * same PrimeDaoImpl.
     */
    private volatile PrimeDao _primeDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 1 is passed to the delegate. The two strings after it are the hashes
        // RoomOpenHelper checks against the value stored in room_master_table to detect a schema
        // change.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Columns mirror PrimeEntity. Every column is NOT NULL and uuid is the primary
                // key, so a row with a null uuid, text or resource is rejected by SQLite.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `primes` (`uuid` TEXT NOT NULL, `primeType` INTEGER NOT NULL, `text` TEXT NOT NULL, `resource` TEXT NOT NULL, `seen` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the same hash that is passed first to RoomOpenHelper below. A
                // different stored value on a later open is treated as a changed schema.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b90029c3f79414301adb0dafff1fb87')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs only on a destructive migration; each registered callback gets
                // onDestructiveMigration after the table is gone.
                _db.execSQL("DROP TABLE IF EXISTS `primes`");
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback)AppDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }

            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback)AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is stored first, then the invalidation tracker is set up on it, so
                // user onOpen callbacks see an initialised database.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback)AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // After a migration, any full-text-search sync triggers are dropped; this schema
                // defines no FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected shape of primes: each column's type, NOT NULL flag and
                // primary-key position (1 for uuid, 0 for the rest), with no foreign keys or
                // indices. It then compares this with what TableInfo.read finds in the file.
                HashMap<String, TableInfo.Column> _columnsPrimes = new HashMap<>(6);
                _columnsPrimes.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, (String)null, 1));
                _columnsPrimes.put("primeType", new TableInfo.Column("primeType", "INTEGER", true, 0, (String)null, 1));
                _columnsPrimes.put("text", new TableInfo.Column("text", "TEXT", true, 0, (String)null, 1));
                _columnsPrimes.put("resource", new TableInfo.Column("resource", "TEXT", true, 0, (String)null, 1));
                _columnsPrimes.put("seen", new TableInfo.Column("seen", "INTEGER", true, 0, (String)null, 1));
                _columnsPrimes.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, (String)null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysPrimes = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesPrimes = new HashSet<>(0);
                TableInfo _infoPrimes = new TableInfo("primes", _columnsPrimes, _foreignKeysPrimes, _indicesPrimes);
                TableInfo _existingPrimes = TableInfo.read(_db, "primes");
                // Any difference, such as a missing column or a changed type, returns an invalid
                // result whose message lists both the expected and the found shapes.
                if (!_infoPrimes.equals(_existingPrimes)) {
                    return new RoomOpenHelper.ValidationResult(false, "primes(com.RenbeLix.Subliminal.db.PrimeEntity).\n Expected:\n" + _infoPrimes + "\n" + " Found:\n" + _existingPrimes);
                } else {
                    return new RoomOpenHelper.ValidationResult(true, (String)null);
                }
            }
        }, "6b90029c3f79414301adb0dafff1fb87", "2cf3f710f3d97f66c5a6d74a707e764f");
        SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        _sqliteConfigBuilder.name(config.name);
        _sqliteConfigBuilder.callback(_openCallback);
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Only primes is watched for changes; there are no shadow tables or views to map.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[]{"primes"});
    }

    @Override
    public void clearAllTables() {
        // Must be called off the main thread. The delete runs inside a transaction, so a failure
        // leaves the table as it was.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `primes`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public PrimeDao getPrimeDao() {
        // The unlocked read covers the common case. The second check under the lock stops two
        // threads from each building a DAO.
        if (this._primeDao != null) {
            return this._primeDao;
        } else {
            synchronized(this) {
                if (this._primeDao == null) {
                    this._primeDao = new PrimeDaoImpl(this);
                }

                return this._primeDao;
            }
        }
    }
}
