/*
 * Stores found routes as rows of the RouteStore table and reads them back for resuming. A single
 * shared instance wraps one MetroDbHelper built from the context given on the first getInstance
 * call. saveRoutes turns each route into one row, using the line ids of its first and last legs as
 * source and destination and all legs' line ids as one comma-joined string; getLastSearch and
 * deleteRoutesFrom let RouteLoader find and clear the source it was last working on.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

public class RouteRepository {
    private static RouteRepository instance;
    private MetroDbHelper dbHelper;

    private RouteRepository(Context context) {
        dbHelper = new MetroDbHelper(context);
    }

    public static RouteRepository getInstance(Context context) {
        if(instance == null) {
            instance = new RouteRepository(context);
        }
        return instance;
    }

    /**
     * Joins each leg's line id with commas, e.g. ids 12, 30 and 45 give "12,30,45"; a comma is
     * added only once the text is non-empty, and no legs give an empty string.
     */
    private String joinStationIds(ArrayList<RouteLeg> legs) {
        String stationsId = "";
        for(int i=0; i < legs.size(); i++) {
            if(TextUtils.isEmpty(stationsId)) {
                stationsId = legs.get(i).getLine().getLineId();
            } else {
                stationsId += "," + legs.get(i).getLine().getLineId();
            }
        }
        return stationsId;
    }

    /**
     * Needs at least one leg; an empty list throws IndexOutOfBoundsException, as lastStationId
     * does.
     */
    private String firstStationId(ArrayList<RouteLeg> legs) {
        return legs.get(0).getLine().getLineId();
    }

    private String lastStationId(ArrayList<RouteLeg> legs) {
        return legs.get(legs.size() - 1).getLine().getLineId();
    }

    public void deleteRoutesFrom(String stationId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String selection = RouteSchema.KEY_SOURCE_STATION_ID + " = ? ";
        String[] selectionArgs = { stationId };

        db.delete(RouteSchema.TABLE_NAME_ROUTE_STORE, selection, selectionArgs);
        db.close();
    }

    /**
     * Returns source and destination of the cursor's last row as ints, or null when the table has
     * no rows.
     */
    public int[] getLastSearch() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query(
                RouteSchema.TABLE_NAME_ROUTE_STORE,   // The table to query
                new String[]{
                        RouteSchema.KEY_SOURCE_STATION_ID,
                        RouteSchema.KEY_DESTINATION_STATION_ID
                },             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        int[] lastSearch = null;
        if(cursor != null && cursor.getCount() != 0) {
            cursor.moveToLast();
            lastSearch = new int[2];
            lastSearch[0] = cursor.getInt(cursor.getColumnIndex(RouteSchema.KEY_SOURCE_STATION_ID));
            lastSearch[1] = cursor.getInt(cursor.getColumnIndex(RouteSchema.KEY_DESTINATION_STATION_ID));
        }
        cursor.close();
        return lastSearch;
    }

    /**
     * Each line id is parsed with Integer.parseInt, so a non-numeric id throws
     * NumberFormatException; rows are inserted one at a time, so those inserted before such a
     * failure stay in the table.
     */
    public void saveRoutes(ArrayList<Route> routes) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues[] values = new ContentValues[routes.size()];
        for(int i = 0; i < routes.size(); i++) {
            values[i] = new ContentValues();
            values[i].put(RouteSchema.KEY_SOURCE_STATION_ID, Integer.parseInt(firstStationId(routes.get(i).getLegs())));
            values[i].put(RouteSchema.KEY_DESTINATION_STATION_ID, Integer.parseInt(lastStationId(routes.get(i).getLegs())));
            values[i].put(RouteSchema.KEY_FARE, routes.get(i).getFare());
            values[i].put(RouteSchema.KEY_TIME, routes.get(i).getTime());
            values[i].put(RouteSchema.KEY_CHANGES, routes.get(i).getChanges());
            values[i].put(RouteSchema.KEY_STATION_IDS, joinStationIds(routes.get(i).getLegs()));

            db.insert(RouteSchema.TABLE_NAME_ROUTE_STORE, null, values[i]);
        }

        db.close();
    }
}
