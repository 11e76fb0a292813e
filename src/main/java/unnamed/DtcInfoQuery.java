/*
 * Asks the database for the DtcInfo table with no column list or filter.
 */
package unnamed;

import android.database.Cursor;

public class DtcInfoQuery {
    public Cursor queryAll(AppDatabase appDatabase) {
        return appDatabase.query("DtcInfo",null,null);
    }
}
