package upsert;

import android.database.sqlite.SQLiteConstraintException;

/**
 * An upsert pair (Room's EntityUpsertionAdapter): primary inserts, and fallback updates the row
 * when that insert fails on a unique or primary key conflict. The leading number is the slot the
 * generated code gave the pair; it does not change what the pair does.
 */
public final class FallbackInserter {
    public final Object primary;
    public final Object fallback;

    public FallbackInserter(int slot, Object primary, Object fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    /**
     * Returns only for a unique or primary key conflict, the case the update covers. Any other
     * constraint failure, or one without a message, is thrown again.
     */
    public static void checkUniqueConstraint(SQLiteConstraintException e) {
        String message = e.getMessage();
        if (message == null) {
            throw e;
        }
        boolean unique = message.toLowerCase(java.util.Locale.ROOT).contains("unique") || message.contains("2067");
        boolean primaryKey = message.contains("1555");
        if (!unique && !primaryKey) {
            throw e;
        }
    }
}
