/*
 * Asks the database for the MetroLines table with no column list or filter.
 */
package unnamed;

import android.database.Cursor;

public class MetroLinesQuery {
    public Cursor queryAll(AppDatabase appDatabase) {
        return appDatabase.query(" MetroLines",null,null);
    }
}
