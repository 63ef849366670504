package com.RenbeLix.Subliminal.db;

import a.q.a.b_2;
import a.q.a.c_2;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * volatile so a thread that reads this without the lock sees a fully built PrimeDaoImpl.
     */
    private volatile PrimeDao _primeDao;

    @Override
    protected c_2 a(DatabaseConfiguration config) {
        // Schema version is 1.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void a(b_2 _db) {
                // Column types and NOT NULL flags here must match the expected columns checked
                // below, or the existing table is reported as invalid.
                _db.b("CREATE TABLE IF NOT EXISTS `primes` (`uuid` TEXT NOT NULL, `primeType` INTEGER NOT NULL, `text` TEXT NOT NULL, `resource` TEXT NOT NULL, `seen` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
                _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash passed right after the delegate below.
                _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b90029c3f79414301adb0dafff1fb87')");
            }

            @Override
            public void b(b_2 _db) {
                // Drops the primes table and every row in it before the loop.
                _db.b("DROP TABLE IF EXISTS `primes`");
                if (AppDatabase_Impl.this.g_4 != null) {
                    int _size = AppDatabase_Impl.this.g_4.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback)AppDatabase_Impl.this.g_4.get(_i)).b(_db);
                    }
                }

            }

            @Override
            protected void c(b_2 _db) {
                if (AppDatabase_Impl.this.g_4 != null) {
                    int _size = AppDatabase_Impl.this.g_4.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback)AppDatabase_Impl.this.g_4.get(_i)).a(_db);
                    }
                }

            }

            @Override
            public void d(b_2 _db) {
                // The handle is stored before the invalidation tracker is set up and before the
                // loop runs.
                AppDatabase_Impl.this.a_5 = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.g_4 != null) {
                    int _size = AppDatabase_Impl.this.g_4.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback)AppDatabase_Impl.this.g_4.get(_i)).c(_db);
                    }
                }

            }

            @Override
            public void e(b_2 _db) {
            }

            @Override
            public void f(b_2 _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult g(b_2 _db) {
                // uuid has primary key position 1 and every other column has 0. All six columns
                // are NOT NULL, as in the CREATE statement.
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
                // Any difference in columns, foreign keys or indices fails validation. The message
                // lists both the expected and the found table.
                if (!_infoPrimes.equals(_existingPrimes)) {
                    return new RoomOpenHelper.ValidationResult(false, "primes(com.RenbeLix.Subliminal.db.PrimeEntity).\n Expected:\n" + _infoPrimes + "\n" + " Found:\n" + _existingPrimes);
                } else {
                    return new RoomOpenHelper.ValidationResult(true, (String)null);
                }
            }
        }, "6b90029c3f79414301adb0dafff1fb87", "2cf3f710f3d97f66c5a6d74a707e764f");
        c_2.b_2.a_2 _sqliteConfigBuilder = c_2.b_2.a(config.b);
        _sqliteConfigBuilder.a(config.c);
        _sqliteConfigBuilder.a(_openCallback);
        c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
        return config.a.a(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker d() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Only primes is tracked, so any new table read through Room has to be added here.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[]{"primes"});
    }

    @Override
    public PrimeDao getPrimeDao() {
        // Fast path: once the DAO exists, no lock is taken.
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
