/*
 * Asks the database for the AVMMaster table with no column list or filter.
 */
package unnamed;

import android.database.Cursor;

public class AvmMasterQuery {
    public Cursor queryAll(AppDatabase appDatabase) {
        return appDatabase.query("AVMMaster",null,null);
    }
}
