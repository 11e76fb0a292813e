/*
 * Asks the database for the Connections table with no column list or filter.
 */
package unnamed;

import android.database.Cursor;

public class ConnectionsQuery {
    public Cursor queryAll(AppDatabase appDatabase) {
        return appDatabase.query("Connections", null, null);
    }
}
