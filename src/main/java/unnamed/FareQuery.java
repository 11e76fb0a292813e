/*
 * Common shape for lookups that take two strings and return a cursor.
 */
package unnamed;

import android.database.Cursor;

public abstract class FareQuery {
    public abstract Cursor query(AppDatabase appDatabase,String s,String s1);
}
