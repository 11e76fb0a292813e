/*
 * Selects the column named s1 from AirportRunTime where station_id equals s, quoting the name and
 * escaping the ID.
 */
package unnamed;

import android.database.Cursor;
import android.database.DatabaseUtils;

public class AirportRunTimeQuery extends FareQuery {
    @Override
    public Cursor query(AppDatabase appDatabase, String s, String s1) {
        return appDatabase.query("AirportRunTime",new String[]{"\"" + s1.replace("\"", "\"\"") + "\""},"station_id="+DatabaseUtils.sqlEscapeString(s));
    }
}
