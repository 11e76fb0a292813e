package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * All stations (Line) and metro lines (Service) of the network, read from the database on first
 * use. There is one Line object per station id, so screens and routes share them.
 */
public class StationRepository {
    private static StationRepository instance;
    private Context mContext;
    private ArrayList<Line> stations;
    private HashMap<String, Line> stationsById;
    private LinkedHashMap<String, Service> services;

    private StationRepository(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized StationRepository getInstance(Context context) {
        if (instance == null) {
            instance = new StationRepository(context);
        }
        return instance;
    }

    /**
     * All stations in MasterTable order.
     */
    public ArrayList<Line> getLines() {
        load();
        return stations;
    }

    /**
     * The station with this id, or null.
     */
    public Line getLine(String id) {
        load();
        return stationsById.get(id);
    }

    /**
     * The station whose name matches, ignoring case and surrounding spaces, or null.
     */
    public Line findStation(String name) {
        for (Line station : getLines()) {
            if (station.getName().equalsIgnoreCase(name.trim()))
                return station;
        }
        return null;
    }

    /**
     * The id of the station findStation gives, or null.
     */
    public String getStationIdByName(String name) {
        Line station = findStation(name);
        return station != null ? station.getLineId() : null;
    }

    /**
     * All metro lines keyed by line id, in MetroLines order.
     */
    public HashMap<String, Service> getServices() {
        load();
        return services;
    }

    public Service getService(String lineId) {
        return getServices().get(lineId);
    }

    private synchronized void load() {
        if (stations != null)
            return;
        ArrayList<Line> stationList = new ArrayList<>();
        HashMap<String, Line> byId = new HashMap<>();
        LinkedHashMap<String, Service> lines = new LinkedHashMap<>();
        AppDatabase db = AppDatabase.getInstance(mContext);
        db.open();
        try {
            Cursor c = new MasterTableQuery().queryAll(db);
            while (c.moveToNext()) {
                Line station = new Line(text(c, "_id"), text(c, "ShortName"), text(c, "Landline"), text(c, "Mobile"),
                        text(c, "FeederBus"), text(c, "Parking"), text(c, "StationName"), text(c, "Direction"),
                        text(c, "Latitude"), text(c, "Longitude"), c.getInt(c.getColumnIndexOrThrow("MapX")),
                        c.getInt(c.getColumnIndexOrThrow("MapY")), text(c, "StationType"), text(c, "PathNote"));
                station.setPlatforms(new ArrayList<LineInfo>());
                stationList.add(station);
                byId.put(station.getLineId(), station);
            }
            c.close();

            c = new StationsLinesQuery().queryAll(db);
            while (c.moveToNext())
                byId.get(text(c, "StationID")).getPlatforms().add(new LineInfo(text(c, "LineID")));
            c.close();

            c = new MetroLinesQuery().queryAll(db);
            while (c.moveToNext()) {
                String stationIds = text(c, "StationIDs");
                lines.put(text(c, "LineID"), new Service(text(c, "LineID"), text(c, "LineName"), text(c, "Origin"),
                        text(c, "PeakFreq"), text(c, "OffPeakFreq"), text(c, "StartStationID"), text(c, "EndStationID"),
                        text(c, "Color"), text(c, "LinkedLineID"), text(c, "Distance"),
                        stationIds == null ? new String[0] : stationIds.split(",")));
            }
            c.close();

            c = new ConnectionsQuery().queryAll(db);
            while (c.moveToNext())
                byId.get(text(c, "FromStationID")).getConnections().add(new Connection(text(c, "FromStationID"),
                        text(c, "ToStationID"), text(c, "Distance"), text(c, "LineID"), text(c, "Towards")));
            c.close();

            c = new ConnectionsJunctionQuery().queryAll(db);
            while (c.moveToNext())
                byId.get(text(c, "FromStationID")).getSegments().add(new LineSegment(text(c, "FromStationID"),
                        text(c, "ToStationID"), text(c, "Time")));
            c.close();

            c = new TrainTimingsQuery().queryAll(db);
            while (c.moveToNext()) {
                Line station = byId.get(text(c, "StationID"));
                // left null for a station without timings, which hides its timings row
                if (station.getTrainTimings() == null)
                    station.setTrainTimings(new ArrayList<TrainTiming>());
                station.getTrainTimings().add(new TrainTiming(text(c, "StationID"), text(c, "TowardsStationID"),
                        text(c, "Time"), text(c, "TrainType")));
            }
            c.close();

            c = new GatesInfoQuery().queryAll(db);
            while (c.moveToNext()) {
                Line station = byId.get(text(c, "StationID"));
                if (station.getGates() == null)
                    station.setGates(new ArrayList<Station>());
                station.getGates().add(new Station(text(c, "GateNo"), text(c, "TowardsGate")));
            }
            c.close();

            c = new FeederBusQuery().queryAll(db);
            while (c.moveToNext()) {
                Line station = byId.get(text(c, "StationID"));
                if (station.getFeederBuses() == null)
                    station.setFeederBuses(new ArrayList<Interchange>());
                station.getFeederBuses().add(new Interchange(text(c, "StationID"), text(c, "ToPlace"),
                        text(c, "FromPlace"), text(c, "RouteNo"), ""));
            }
            c.close();

            HashMap<String, String> banks = new HashMap<>();
            c = new AtmMasterQuery().queryAll(db);
            while (c.moveToNext())
                banks.put(text(c, "_id"), text(c, "BankName"));
            c.close();

            c = new StationAtmQuery().queryAll(db);
            while (c.moveToNext()) {
                Line station = byId.get(text(c, "StationID"));
                if (station.getAtms() == null)
                    station.setAtms(new ArrayList<StringTriple>());
                station.getAtms().add(new StringTriple(text(c, "ATMID"), banks.get(text(c, "ATMID")),
                        text(c, "Location")));
            }
            c.close();

            c = new AvmMasterQuery().queryAll(db);
            while (c.moveToNext())
                byId.get(text(c, "StationID")).setAvmCount(text(c, "AVMCount"));
            c.close();
        } finally {
            db.close();
        }
        stationsById = byId;
        services = lines;
        stations = stationList;
    }

    private static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }
}
