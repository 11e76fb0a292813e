/*
 * Selects the column named s1 from RunTime where Sno equals s, quoting the name and escaping the
 * value.
 */
package unnamed;

import android.database.Cursor;
import android.database.DatabaseUtils;

public class RunTimeQuery extends FareQuery{
    @Override
    public Cursor query(AppDatabase appDatabase, String s, String s1) {
        return appDatabase.query("RunTime",new String[]{"\"" + s1.replace("\"", "\"\"") + "\""},"Sno="+DatabaseUtils.sqlEscapeString(s));
    }
}
