/*
 * Selects the column named s1 from AirportFare where StationID equals s, quoting the name and
 * escaping the ID.
 */
package unnamed;

import android.database.Cursor;
import android.database.DatabaseUtils;

public class AirportFareQuery extends FareQuery{
    @Override
    public Cursor query(AppDatabase appDatabase, String s, String s1) {
        return appDatabase.query("AirportFare",new String[]{"\"" + s1.replace("\"", "\"\"") + "\""},"StationID="+DatabaseUtils.sqlEscapeString(s));
    }
}
