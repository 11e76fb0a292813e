/*
 * Reads stations, services, fares and names directly from StationRepository, StationSearch,
 * FareTableQuery and AppDatabase, with no screens involved. Ids are strings: 103 gives Central
 * with full details, 104 has no timings or ATMs, and 21 is a service with a peak frequency.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.Arrays;

import org.junit.Test;

public class StationDataTest extends DataTestBase {

    @Test
    public void loadsAStationsDetails() {
        // getLine takes a station id and returns its Line, which carries platforms, gates, feeder
        // buses, ATMs and train timings.
        Line central = StationRepository.getInstance(ctx).getLine("103");
        assertEquals("Central", central.getName());
        assertEquals("1", central.getPathNote());
        assertEquals("21", central.getPlatforms().get(0).getLineCode());
        assertEquals("22", central.getPlatforms().get(1).getServiceId());
        assertEquals("Market Street", central.getGates().get(1).getTowardsGate());
        assertEquals(2, central.getFeederBuses().size());
        assertEquals("F-1", central.getFeederBuses().get(0).getRouteNo());
        assertEquals("Bank One - Concourse near gate 1", central.getAtms().get(0).toString());
        assertEquals("2", central.getAvmCount());
        assertEquals(8, central.getTrainTimings().size());
        TrainTiming first = central.getTrainTimings().get(0);
        // The timing fields are joined with / so towards, time and train type are checked in one
        // assert.
        assertEquals("353/06:04/0", first.getTowards() + "/" + first.getTime() + "/" + first.getTrainType());
        // no timings, gates or ATMs: the lists stay null and the screen hides those rows
        Line delta = StationRepository.getInstance(ctx).getLine("104");
        assertNull(delta.getTrainTimings());
        assertNull(delta.getAtms());
        assertEquals("4", StationRepository.getInstance(ctx).getService("21").getPeakFrequency());
    }

    @Test
    public void searchesStationsByName() {
        // Search must ignore the leading space and letter case. Matches are expected with Bravo
        // before Lima, and a term with no match gives an empty list rather than null.
        assertEquals(Arrays.asList("Lima Market"), new StationSearch(ctx).searchStations(" lima"));
        assertEquals(Arrays.asList("Bravo Market", "Lima Market"), new StationSearch(ctx).searchStations("MARKET"));
        assertTrue(new StationSearch(ctx).searchStations("xyz").isEmpty());
    }

    @Test
    public void looksUpNamesExactlyOrGivesNull() {
        StationRepository repository = StationRepository.getInstance(ctx);
        // An exact name maps to its id. findStation trims and ignores case, and it must return the
        // very Line object that getLine gives. Unknown names and ids give null.
        assertEquals("202", repository.getStationIdByName("Golf Course"));
        assertSame(repository.getLine("202"), repository.findStation(" golf course "));
        assertNull(repository.getStationIdByName("Nowhere"));
        assertNull(repository.getLine("999"));
    }

    @Test
    public void oneCloseLeavesTheDatabaseOpenForTheOtherUsers() {
        // Open twice, query, then close once: the cursor must stay readable after that first
        // close, which holds only if one close does not shut the database while another open is
        // still outstanding.
        AppDatabase db = AppDatabase.getInstance(ctx);
        db.open();
        db.open();
        Cursor c = new FareTableQuery().query(db, "101", "201");
        db.close();
        c.moveToFirst();
        assertEquals("25", c.getString(0));
        c.close();
        db.close();
    }
}
