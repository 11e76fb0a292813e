package unnamed;

import android.database.Cursor;

public class StationsLinesQuery {
    /**
     * Returns all rows of Stations_Lines; the caller must close the cursor.
     */
    public Cursor queryAll(AppDatabase appDatabase) {
        return appDatabase.query("Stations_Lines",null,null);
    }
}
