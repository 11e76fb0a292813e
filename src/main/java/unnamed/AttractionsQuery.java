/*
 * Asks the database for the Attractions table with no column list or filter.
 */
package unnamed;

import android.database.Cursor;

public class AttractionsQuery {
    public Cursor queryAll(AppDatabase appDatabase) {

        return appDatabase.query("Attractions", null, null);
    }
}
