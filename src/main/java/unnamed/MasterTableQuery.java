/*
 * Asks the database for the MasterTable table with no column list or filter.
 */
package unnamed;

import android.database.Cursor;

public class MasterTableQuery {
    public Cursor queryAll(AppDatabase appDatabase) {
        return appDatabase.query("MasterTable",null,null);
    }
}
