/*
 * Static helpers over Room's SupportSQLiteStatement and Cursor. The bind helpers take SQLite's
 * 1-based argument index. The read helpers take a column name and look up its index through
 * CursorUtil.getColumnIndexOrThrow, so a column missing from the cursor throws before any value is
 * read.
 */
package nu.veldezo.event_core.data.db;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * The null-aware column reads and binds the DAOs repeat for every nullable column: a null value is
 * bound as NULL, and a NULL column reads back as null. Booleans are stored as 1 and 0.
 */
public final class Columns {
    private Columns() {
    }

    public static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Any Number is bound through longValue, so an Integer or Short is stored as a 64-bit integer.
     * A fractional value is cut toward zero: a Double of 2.9 binds 2.
     */
    public static void bindLong(SupportSQLiteStatement statement, int index, Number value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value.longValue());
        }
    }

    public static void bindDouble(SupportSQLiteStatement statement, int index, Double value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindDouble(index, value);
        }
    }

    public static void bindBoolean(SupportSQLiteStatement statement, int index, Boolean value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            // true is stored as 1 and false as 0. The readers below treat any nonzero int as true,
            // so a stored 2 also reads back as true.
            statement.bindLong(index, value ? 1L : 0L);
        }
    }

    public static String text(Cursor cursor, String column) {
        final int index = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Has no null check, so it is meant for NOT NULL columns; longOrNull below is the form for
     * nullable ones.
     */
    public static long longValue(Cursor cursor, String column) {
        return cursor.getLong(androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, column));
    }

    public static Long longOrNull(Cursor cursor, String column) {
        final int index = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    public static Integer intOrNull(Cursor cursor, String column) {
        final int index = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    public static double doubleValue(Cursor cursor, String column) {
        return cursor.getDouble(androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, column));
    }

    public static Double doubleOrNull(Cursor cursor, String column) {
        final int index = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getDouble(index);
    }

    public static boolean booleanValue(Cursor cursor, String column) {
        return cursor.getInt(androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, column)) != 0;
    }

    public static Boolean booleanOrNull(Cursor cursor, String column) {
        final int index = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getInt(index) != 0;
    }

    /**
     * The text of a NOT NULL column; a NULL there means the row does not match its table.
     */
    public static String requireText(Cursor cursor, String column) {
        // Goes through text(), so a missing column throws from the index lookup and a NULL throws
        // here, with the column named in the message.
        final String value = text(cursor, column);
        if (value == null) {
            throw new IllegalStateException("Expected NON-NULL column '" + column + "', but it was NULL.");
        }
        return value;
    }
}
