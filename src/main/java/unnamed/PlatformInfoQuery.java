/*
 * Asks the database for the PlatformInfo table with no column list or filter.
 */
package unnamed;

import android.database.Cursor;

public class PlatformInfoQuery {
    public Cursor queryAll(AppDatabase appDatabase) {
        return appDatabase.query(" PlatformInfo", null, null);
    }
}
