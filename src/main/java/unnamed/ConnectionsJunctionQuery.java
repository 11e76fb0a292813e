/*
 * Asks the database for the ConnectionsJunction table with no column list or filter.
 */
package unnamed;

import android.database.Cursor;

public class ConnectionsJunctionQuery {
    public Cursor queryAll(AppDatabase appDatabase) {
        return appDatabase.query("ConnectionsJunction", null, null);
    }
}
