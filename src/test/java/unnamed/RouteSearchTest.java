/*
 * Runs RouteFinder searches between station ids through DataTestBase.search and checks the single
 * route found: its legs text, fare, time and changes. Later tests edit the copied database
 * directly or set the holiday day type to reach the no-fare and holiday fare cases.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.data.metro.services.R;

import java.util.ArrayList;

import org.junit.Test;

public class RouteSearchTest extends DataTestBase {

    private static void assertRoute(ArrayList<Route> routes, String legs, String fare, String time, int changes) {
        // Fails unless exactly one route is found.
        assertEquals(1, routes.size());
        Route route = routes.get(0);
        assertEquals(legs, legs(route));
        assertEquals(fare, route.getFare());
        assertEquals(time, route.getTime());
        assertEquals(changes, route.getChanges());
        // The stop count must always be the number of legs minus one, for example 4 for five legs.
        assertEquals(String.valueOf(route.getLegs().size() - 1), route.getStopCount());
    }

    @Test
    public void findsARouteOnOneLine() {
        assertRoute(search("101", "105"), "101[21] 102[21] 103[21] 104[21] 105[21]", "25", "8", 0);
    }

    @Test
    public void findsARouteAcrossTheInterchange() {
        assertRoute(search("101", "201"), "101[21] 102[21] 103[21,22] 202[22] 201[22]", "25", "13", 1);
    }

    @Test
    public void findsARouteOverTheFootbridgeOntoLine25() {
        // line 21 up to 353, then line 25's own fare from its first station 1001
        assertRoute(search("101", "1002"),
                "101[21] 102[21] 103[21] 104[21] 105[21] 353[21,25] 1001[25] 1002[25]", "40", "19", 1);
        // and back, across both interchanges
        assertRoute(search("1003", "201"),
                "1003[25] 1002[25] 1001[25] 353[25,21] 105[21] 104[21] 103[21,22] 202[22] 201[22]", "45", "26", 2);
    }

    @Test
    public void aPairWithNoFareRowShowsNoFare() {
        // Opening and closing AppDatabase once makes metro.db exist on disk before it is edited
        // directly. With station 101's FareTable rows deleted, both the normal and the holiday
        // fare must show N/A while the time stays 8.
        AppDatabase.getInstance(ctx).open();
        AppDatabase.getInstance(ctx).close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("metro.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.delete("FareTable", "station_id = ?", new String[]{"101"});
        db.close();
        assertRoute(search("101", "105"), "101[21] 102[21] 103[21] 104[21] 105[21]", "N/A", "8", 0);
        AppData.setDayType(ctx.getString(R.string.holiday));
        assertEquals("N/A", search("101", "105").get(0).getFare());
    }

    @Test
    public void takesTheHolidayFare() {
        // The holiday fare from 101 to 201 is 15, against 25 on a normal day.
        AppData.setDayType(ctx.getString(R.string.holiday));
        assertEquals("15", search("101", "201").get(0).getFare());
    }
}
