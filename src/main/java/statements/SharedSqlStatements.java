package statements;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * A statement a DAO compiles once and reuses (Room's SharedSQLiteStatement): acquire, bind,
 * execute, release.
 */
public abstract class SharedSqlStatements extends SharedSQLiteStatement {
    public SharedSqlStatements(RoomDatabase database) {
        super(database);
    }
}
