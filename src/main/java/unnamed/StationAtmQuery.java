/*
 * Asks the database for the StationATM table with no column list or filter.
 */
package unnamed;

import android.database.Cursor;

public class StationAtmQuery {
    public Cursor queryAll(AppDatabase appDatabase){
        return appDatabase.query("StationATM",null,null);
    }
}
