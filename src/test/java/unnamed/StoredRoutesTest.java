/*
 * Exercises the route store in metro.db. RouteLoader must fill RouteStore with every ordered pair
 * and start over when a stored source id is no longer a station. RouteStoreQuery must order rows
 * by time, and JourneyLoader must read stored fares under the holiday day type. Rows are read and
 * written with raw SQLite through MetroDbHelper or the database path, outside the app's own
 * classes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.data.metro.services.R;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class StoredRoutesTest extends DataTestBase {

    @Test
    public void routeLoaderStoresEveryPairThroughRouteRepository() {
        // Constructing RouteLoader is enough to start storing; idle lets its posted work finish
        // before the table is read.
        new RouteLoader(ctx);
        idle();
        SQLiteDatabase db = new MetroDbHelper(ctx).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT SourceStationID, DestinationStationID, Fare, Time, Changes, StationID FROM RouteStore", null);
        // 13 stations give 13 × 12 = 156 ordered pairs, one row each, with no pair from a station
        // to itself.
        assertEquals(13 * 12, c.getCount());
        HashSet<String> pairs = new HashSet<>();
        while (c.moveToNext()) {
            // StationID holds the path as a comma-separated id list. It must start at the source,
            // end at the destination and repeat no station.
            String[] ids = c.getString(5).split(",");
            assertEquals(c.getString(0), ids[0]);
            assertEquals(c.getString(1), ids[ids.length - 1]);
            assertEquals("a station twice in " + c.getString(5), ids.length, new HashSet<>(Arrays.asList(ids)).size());
            pairs.add(c.getString(0) + ">" + c.getString(1));
            // This path from 1002 to 201 crosses both interchanges and must be stored with fare
            // 40, time 24 and 2 changes.
            if (c.getString(5).equals("1002,1001,353,105,104,103,202,201"))
                assertEquals("40/24/2", c.getString(2) + "/" + c.getString(3) + "/" + c.getString(4));
        }
        c.close();
        db.close();
        assertEquals(13 * 12, pairs.size());
        assertTrue(pairs.contains("1002>201"));
    }

    @Test
    public void routeLoaderStartsOverWhenTheLastSourceIsNoLongerAStation() {
        // A leftover row with source 999, which is not a station, must not be resumed from. After
        // loading the table holds exactly the 156 full pairs, so the stray row is gone as well.
        SQLiteDatabase db = new MetroDbHelper(ctx).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("SourceStationID", 999);
        row.put("DestinationStationID", 101);
        db.insert("RouteStore", null, row);
        db.close();
        new RouteLoader(ctx);
        idle();
        db = new MetroDbHelper(ctx).getReadableDatabase();
        assertEquals(13 * 12, DatabaseUtils.queryNumEntries(db, "RouteStore"));
        db.close();
    }

    @Test
    public void storedRoutesComeInOrderOfTime() {
        // ORDER BY Time on a text column would put "12" before "9"
        SQLiteDatabase db = SQLiteDatabase.openDatabase(initialisedDatabase(), null, SQLiteDatabase.OPEN_READWRITE);
        // 12 is inserted before 9, so insertion order alone would not put 9 first.
        for (String time : new String[]{"12", "9"}) {
            ContentValues row = new ContentValues();
            row.put("SourceStationID", 1);
            row.put("DestinationStationID", 2);
            row.put("Time", time);
            db.insert("RouteStore", null, row);
        }
        db.close();
        Cursor c = new RouteStoreQuery().queryRoutes(AppDatabase.getInstance(ctx), "1", "2");
        c.moveToFirst();
        assertEquals("9", c.getString(c.getColumnIndex("Time")));
        c.close();
    }

    @Test
    public void holidayFaresFollowTheFareZone() {
        // The day type is set before loading so the stored fare is read under holiday rules.
        AppData.setDayType(ctx.getString(R.string.holiday));
        // 353 with a zone station counts as inside: no reduction, but 3 zone stops take 5 off
        assertEquals("10", loadStored("353", "1003").get(0).getFare());
    }

    /**
     * Opening and closing AppDatabase once makes metro.db exist at the returned path, so raw
     * SQLite can then open it read-write.
     */
    private String initialisedDatabase() {
        AppDatabase.getInstance(ctx).open();
        AppDatabase.getInstance(ctx).close();
        return ctx.getDatabasePath("metro.db").getPath();
    }
}
