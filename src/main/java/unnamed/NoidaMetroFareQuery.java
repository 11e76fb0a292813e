/*
 * Selects the column named s1 from NoidaMetroFare where StationId equals s, quoting the name and
 * escaping the ID.
 */
package unnamed;

import android.database.Cursor;
import android.database.DatabaseUtils;

public class NoidaMetroFareQuery extends FareQuery{
    @Override
    public Cursor query(AppDatabase appDatabase, String s, String s1) {
        return appDatabase.query("NoidaMetroFare",new String[]{"\"" + s1.replace("\"", "\"\"") + "\""},"StationId="+DatabaseUtils.sqlEscapeString(s));
    }
}
