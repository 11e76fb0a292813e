/*
 * Holds one record's data: contact details, parking and feeder-bus text, coordinates kept as
 * strings, a map position as two ints, plus lists of gates, platforms, schedules, timings, train
 * timings, ATMs, feeder buses, connections and segments. The scalar fields come in through the
 * long constructor, while each list except connections and segments arrives through its own setter
 * and stays null until then. Connections and segments have no setter; their getters create an
 * empty list on first call and hand back that same list, so callers fill them by adding to it.
 * RouteRepository reads the line id of the Line a RouteLeg points to when it stores routes.
 */
package unnamed;

import java.util.ArrayList;

public class Line {
    private String avmCount;
    private ArrayList<Station> gates;
    private ArrayList<LineInfo> platforms;
    private ArrayList<Schedule> schedules;
    private ArrayList<Timing> timings;
    private ArrayList<TrainTiming> trainTimings;
    /**
     * Defaults to 0.0f until setDistance is called.
     */
    private float distance;
    private ArrayList<StringTriple> atms;
    private ArrayList<Interchange> feederBuses;
    private ArrayList<Connection> connections;
    private ArrayList<LineSegment> segments;


    private String lineId;
    private String shortName;
    private String landline;
    private String mobile;
    private String feederBus;
    private String parking;
    private String name;
    private String direction;
    private String latitude;
    private String longitude;
    private int mapX;
    private int mapY;
    private String stationType;
    private String pathNote;

    /**
     * Leaves every string and list null and mapX and mapY at 0.
     */
    public Line() {
    }

    /**
     * Sets only the scalar fields; gates, platforms, schedules, timings, train timings, ATMs,
     * feederBuses and avmCount need their own setters.
     */
    public Line(String lineId, String shortName, String landline, String mobile, String feederBus, String parking, String name, String direction, String latitude, String longitude, int mapX, int mapY, String stationType, String pathNote) {
        this.lineId = lineId;
        this.shortName = shortName;
        this.landline = landline;
        this.mobile = mobile;
        this.feederBus = feederBus;
        this.parking = parking;
        this.name = name;
        this.direction = direction;
        this.latitude = latitude;
        this.longitude = longitude;
        this.mapX = mapX;
        this.mapY = mapY;
        this.stationType = stationType;
        this.pathNote = pathNote;
    }

    public void setAvmCount(String avmCount) {
        this.avmCount = avmCount;
    }
    public void setFeederBuses(ArrayList<Interchange> feederBuses) {
        this.feederBuses = feederBuses;
    }
    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to it show up
     * through getGates; the other list setters behave the same way.
     */
    public void setGates(ArrayList<Station> gates) {
        this.gates = gates;
    }

    public String getName() {
        return name;
    }

    public void setPlatforms(ArrayList<LineInfo> platforms) {
        this.platforms = platforms;
    }

    public void setSchedules(ArrayList<Schedule> schedules) {
        this.schedules = schedules;
    }

    /**
     * Latitude and longitude come back as the strings given to the constructor; callers parse them
     * if they need numbers.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setTimings(ArrayList<Timing> timings) {
        this.timings = timings;
    }

    /**
     * Creates the list on first call and returns that same instance afterwards, so segments are
     * added through the returned list and this getter never returns null.
     */
    public ArrayList<LineSegment> getSegments() {
        if(segments == null) {
            segments = new ArrayList<>();
        }
        return segments;
    }

    public ArrayList<Schedule> getSchedules() {
        return schedules;
    }

    public ArrayList<Timing> getTimings() {
        return timings;
    }

    public ArrayList<TrainTiming> getTrainTimings() {
        return trainTimings;
    }

    public float getDistance() {
        return distance;
    }

    public String getAvmCount() {
        return avmCount;
    }

    public ArrayList<StringTriple> getAtms() {
        return atms;
    }

    public ArrayList<Interchange> getFeederBuses() {
        return feederBuses;
    }

    public String getLineId() {
        return lineId;
    }

    public String getLandline() {
        return landline;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFeederBus() {
        return feederBus;
    }

    public String getParking() {
        return parking;
    }

    public int getMapX() {
        return mapX;
    }

    public int getMapY() {
        return mapY;
    }

    public String getStationType() {
        return stationType;
    }

    public String getPathNote() {
        return pathNote;
    }

    public ArrayList<Station> getGates() {
        return gates;
    }

    public ArrayList<LineInfo> getPlatforms() {
        return platforms;
    }

    /**
     * Same lazy pattern as getSegments: the first call replaces a null field with an empty list,
     * so callers can add connections without a setter.
     */
    public ArrayList<Connection> getConnections() {
        if(connections == null)
            connections = new ArrayList<>();
        return connections;
    }

    public void setTrainTimings(ArrayList<TrainTiming> trainTimings) {
        this.trainTimings = trainTimings;
    }

    public void setAtms(ArrayList<StringTriple> atms) {
        this.atms = atms;
    }

    /**
     * Returns just the name, so a Line built with the no-argument constructor prints as null.
     */
    @Override
    public String toString() {
        return name;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

}
