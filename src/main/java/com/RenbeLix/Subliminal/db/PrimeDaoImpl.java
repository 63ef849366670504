/*
 * Implements PrimeDao with SQL against the primes table, using Room's pooled statement helpers.
 * Write statements are created once in the constructor. On each call a statement is acquired,
 * bound, run inside a transaction, and released in a finally block, so a failure rolls back and
 * the statement is still handed back. The two reads acquire a RoomSQLiteQuery and run it through
 * DBUtil.query. They close the cursor and release the query whatever happens. Every method first
 * asserts that it is not inside a suspending transaction.
 */
package com.RenbeLix.Subliminal.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.megabit.core.subliminal.model.MessageType;

import core.subliminal.db.room.converter.PrimeTypeConverter;

import java.util.ArrayList;
import java.util.List;

public final class PrimeDaoImpl implements PrimeDao {
    /**
     * The database passed in by AppDatabase_Impl; its transaction methods wrap every write below.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<PrimeEntity> insertAdapter;
    private final SharedSQLiteStatement deleteStatement;
    private final SharedSQLiteStatement incrementSeenStatement;
    private final SharedSQLiteStatement updateEnabledStatement;
    private final SharedSQLiteStatement updateTextStatement;

    public PrimeDaoImpl(RoomDatabase database) {
        this.database = database;
        // INSERT OR REPLACE means inserting an existing uuid overwrites that whole row, including
        // its seen count.
        insertAdapter = new EntityInsertionAdapter<PrimeEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `primes` (`uuid`,`primeType`,`text`,`resource`,`seen`,`enabled`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PrimeEntity value) {
                // A null field is bound as SQL NULL. The NOT NULL columns have no default, so the
                // insert fails instead of storing a partial row.
                if (value.getUuid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getUuid());
                }

                // The type is stored as the integer PrimeTypeConverter.fromPrimeType gives; getAll
                // maps it back with toPrimeType.
                statement.bindLong(2, (long)PrimeTypeConverter.fromPrimeType(value.getPrimeType()));
                if (value.getText() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getText());
                }

                if (value.getResource() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getResource());
                }

                statement.bindLong(5, (long)value.getSeen());
                // enabled is stored as 1 or 0, and countEnabled counts only rows holding 1.
                statement.bindLong(6, (long)(value.isEnabled() ? 1 : 0));
            }
        };
        deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // uuid is the primary key, so at most one row matches.
                return "DELETE FROM primes WHERE uuid == ?";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM primes WHERE text == ?";
            }
        };
        incrementSeenStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // seen is increased inside SQL. Two calls on a row whose seen is 3 leave it at 5
                // without reading the row first.
                return "UPDATE primes SET seen = seen + 1 WHERE uuid == ?";
            }
        };
        updateEnabledStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // enabled is the first placeholder and uuid the second; updateEnabled binds them
                // in that order.
                return "UPDATE primes SET enabled = ? WHERE uuid == ?";
            }
        };
        updateTextStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE primes SET text = ? WHERE uuid == ?";
            }
        };
    }

    @Override
    public int countEnabled() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM primes WHERE enabled == 1", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        int _result;
        try {
            // count(*) always returns one row, so the zero fallback only covers a cursor that
            // cannot reach its first row.
            if (_cursor.moveToFirst()) {
                int _tmp = _cursor.getInt(0);
                _result = _tmp;
                return _result;
            }

            _result = 0;
        } finally {
            // Releasing in finally hands the pooled query back even when reading the cursor
            // throws.
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    @Override
    public void insert(PrimeEntity prime) {
        this.database.assertNotSuspendingTransaction();
        // If setTransactionSuccessful is not reached because insert throws, endTransaction rolls
        // the insert back.
        this.database.beginTransaction();

        try {
            this.insertAdapter.insert(prime);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void delete(String uuid) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
        // A null uuid binds NULL, and uuid == NULL is never true in SQL, so no row is deleted.
        if (uuid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, uuid);
        }

        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(_stmt);
        }

    }

    @Override
    public void incrementSeen(String uuid) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.incrementSeenStatement.acquire();
        if (uuid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, uuid);
        }

        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.incrementSeenStatement.release(_stmt);
        }

    }

    @Override
    public void updateEnabled(String uuid, boolean enabled) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateEnabledStatement.acquire();
        // true binds 1 and false binds 0, the same encoding insert writes and countEnabled
        // matches.
        _stmt.bindLong(1, (long)(enabled ? 1 : 0));
        if (uuid == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, uuid);
        }

        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateEnabledStatement.release(_stmt);
        }

    }

    @Override
    public void updateText(String text, String uuid) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateTextStatement.acquire();
        // text fills the first placeholder and uuid the second, following SET text = ? WHERE uuid
        // == ?, even though the parameters are declared text first.
        if (text == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, text);
        }

        if (uuid == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, uuid);
        }

        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateTextStatement.release(_stmt);
        }

    }

    @Override
    public List<PrimeEntity> getAll() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM primes", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        try {
            // Column indices are looked up once by name; a missing column throws before any row is
            // read.
            int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            int _cursorIndexOfPrimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "primeType");
            int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            int _cursorIndexOfResource = CursorUtil.getColumnIndexOrThrow(_cursor, "resource");
            int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
            int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
            // Sized from the cursor's row count, so the list does not regrow; an empty table gives
            // an empty list.
            List<PrimeEntity> _result = new ArrayList<>(_cursor.getCount());

            while(_cursor.moveToNext()) {
                String _item_uuid;
                _item_uuid = _cursor.getString(_cursorIndexOfUuid);
                MessageType _item_primeType;
                int _tmp = _cursor.getInt(_cursorIndexOfPrimeType);
                _item_primeType = PrimeTypeConverter.toPrimeType(_tmp);
                String _item_text;
                _item_text = _cursor.getString(_cursorIndexOfText);
                String _item_resource;
                _item_resource = _cursor.getString(_cursorIndexOfResource);
                int _item_seen;
                _item_seen = _cursor.getInt(_cursorIndexOfSeen);
                boolean _item_enabled;
                // Any non-zero enabled value reads as true; rows written through this class hold
                // only 0 or 1.
                _item_enabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                PrimeEntity _item = new PrimeEntity(_item_uuid, _item_primeType, _item_text, _item_resource, _item_seen, _item_enabled);
                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

}
