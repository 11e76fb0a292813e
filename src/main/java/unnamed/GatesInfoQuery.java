/*
 * Asks the database for the GatesInfo table with no column list or filter.
 */
package unnamed;

import android.database.Cursor;

public class GatesInfoQuery {
    public Cursor queryAll(AppDatabase appDatabase) {
        return appDatabase.query("GatesInfo",null,null);
    }
}
