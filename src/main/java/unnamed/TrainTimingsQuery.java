/*
 * Asks the database for the TrainTimings table with no column list or filter.
 */
package unnamed;

import android.database.Cursor;

public class TrainTimingsQuery {
    public Cursor queryAll(AppDatabase appDatabase) {
        return appDatabase.query("TrainTimings", null, null);
    }
}
