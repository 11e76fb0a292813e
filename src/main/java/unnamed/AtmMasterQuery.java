/*
 * Asks the database for the ATMMaster table with no column list or filter.
 */
package unnamed;

import android.database.Cursor;

public class AtmMasterQuery {
    public Cursor queryAll(AppDatabase appDatabase) {
        return appDatabase.query("ATMMaster",null,null);
    }
}
