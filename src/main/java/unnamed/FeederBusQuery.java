/*
 * Asks the database for the FeederBus table with no column list or filter.
 */
package unnamed;

import android.database.Cursor;

public class FeederBusQuery {
    public Cursor queryAll(AppDatabase appDatabase) {
        return appDatabase.query("FeederBus",null,null);
    }
}
