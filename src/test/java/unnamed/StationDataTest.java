package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.data.metro.services.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class StationDataTest extends DataTestBase {

    @Test
    public void loadsAStationsDetails() {
        Line central = StationRepository.getInstance(ctx).getLine("103");
        assertEquals("Central", central.getName());
        assertEquals("1", central.getPathNote());
        assertEquals("21", central.getPlatforms().get(0).getLineCode());
        assertEquals("22", central.getPlatforms().get(1).getServiceId());
        assertEquals("Market Street", central.getStations().get(1).getTowardsGate());
        assertEquals(2, central.getInterchanges().size());
        assertEquals("F-1", central.getInterchanges().get(0).getTowards());
        assertEquals("Bank One - Concourse near gate 1", central.getFareTables().get(0).toString());
        assertEquals("2", central.getCode());
        assertEquals(8, central.getTrainTimings().size());
        TrainTiming first = central.getTrainTimings().get(0);
        assertEquals("353/06:04/0", first.getTowards() + "/" + first.getTime() + "/" + first.isStartTime());
        // no timings, gates or ATMs: the lists stay null and the screen hides those rows
        Line delta = StationRepository.getInstance(ctx).getLine("104");
        assertNull(delta.getTrainTimings());
        assertNull(delta.getFareTables());
        assertEquals("4", StationRepository.getInstance(ctx).getService("21").getDestination());
    }

    @Test
    public void searchesStationsByName() {
        assertEquals(Arrays.asList("Lima Market"), new StationSearch(ctx).searchStations(" lima"));
        assertEquals(Arrays.asList("Bravo Market", "Lima Market"), new StationSearch(ctx).searchStations("MARKET"));
        assertTrue(new StationSearch(ctx).searchStations("xyz").isEmpty());
    }

    @Test
    public void loadsPlacesAndPicksThemById() {
        final boolean[] done = {false};
        AttractionsRepository places = AttractionsRepository.getInstance(ctx);
        places.startLoad(() -> done[0] = true);
        idle();
        assertTrue(done[0]);
        assertEquals(3, places.getAttractions().size());
        List<String> categories = Arrays.asList(ctx.getResources().getStringArray(R.array.category_item));
        for (CustomerRecord place : places.getAttractions())
            assertTrue(place.getCity(), categories.contains(place.getCity()));
        ArrayList<CustomerRecord> picked = places.getAttractionsByIds(new ArrayList<>(Arrays.asList("a3", "zz", "A1")));
        assertEquals(2, picked.size());
        assertEquals("Old Fort", picked.get(0).getName());
        Attraction museum = picked.get(1);
        assertEquals("city_museum/Central/0.3", museum.getImageName() + "/" + museum.getNearestStation() + "/" + museum.getDistance());
    }

    @Test
    public void everyStationIsCompleteAndShared() {
        StationRepository repository = StationRepository.getInstance(ctx);
        for (Line station : repository.getLines()) {
            assertFalse(station.getLineId(), station.getPlatforms().isEmpty());
            Integer.parseInt(station.getPathNote());
            Integer.parseInt(station.getNote());
            Double.parseDouble(station.getFirstStop());
            assertSame(station, repository.getLine(station.getLineId()));
            for (Connection hop : station.getConnections()) {
                assertTrue(repository.getServices().containsKey(hop.getTime()));
                assertTrue(repository.getLine(hop.getFare()) != null);
            }
        }
        assertEquals(13, repository.getLines().size());
    }

    @Test
    public void line25BoundsItsStationsAnd353IsOutside() {
        StationRepository repository = StationRepository.getInstance(ctx);
        Service line25 = repository.getService("25");
        int low = Integer.parseInt(line25.getLastTime()), high = Integer.parseInt(line25.getLineName());
        for (Line station : repository.getLines()) {
            int id = Integer.parseInt(station.getLineId());
            boolean onLine25 = station.getPlatforms().get(0).getLineCode().equals("25");
            assertEquals(station.getLineId(), onLine25, id >= low && id <= high);
        }
        assertEquals("1001", line25.getLastTime());
        assertEquals("Kilo Bridge", repository.getLine(line25.getLastTime()).getName());
        assertEquals("1001", repository.getLine("353").getConnections().get(1).getConnection());
    }

    @Test
    public void looksUpNamesExactlyOrGivesNull() {
        StationRepository repository = StationRepository.getInstance(ctx);
        assertEquals("202", repository.getStationIdByName("Golf Course"));
        assertSame(repository.getLine("202"), repository.findStation(" golf course "));
        assertNull(repository.getStationIdByName("Nowhere"));
        assertNull(repository.getLine("999"));
    }

    @Test
    public void sortsStationsByNameOrDistance() {
        StationRepository repository = StationRepository.getInstance(ctx);
        ArrayList<Line> stations = new ArrayList<>(Arrays.asList(repository.getLine("202"), repository.getLine("101"), repository.getLine("353")));
        Collections.sort(stations, new StationComparator(0));
        assertEquals("Alpha Park", stations.get(0).getName());
        stations.get(2).setFactor(0.5f);
        stations.get(0).setFactor(2f);
        stations.get(1).setFactor(1f);
        Collections.sort(stations, new StationComparator(1));
        assertEquals("Juliet Square", stations.get(0).getName());
        assertEquals("Alpha Park", stations.get(2).getName());
    }

    @Test
    public void colorsEachLineAndFallsBackForOthers() {
        assertEquals(R.color.line_25, AppData.getColorResource("25"));
        assertEquals(R.color.line_21, AppData.getLineDotResource("21"));
        assertEquals(R.color.metro_color, AppData.getLineColor("19"));
        assertEquals("", AppData.getDayType());
    }

    @Test
    public void oneCloseLeavesTheDatabaseOpenForTheOtherUsers() {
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
