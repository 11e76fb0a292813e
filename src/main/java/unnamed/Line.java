package unnamed;

import java.util.ArrayList;

public class Line {
    private String code;
    private ArrayList<Station> stations;
    private ArrayList<LineInfo> platforms;
    private ArrayList<Schedule> schedules;
    private ArrayList<Timing> timings;
    private ArrayList<TrainTiming> trainTimings;
    /**
     * Defaults to 0.0f until setFactor is called.
     */
    private float factor;
    private ArrayList<StringTriple> fareTables;
    private ArrayList<Interchange> interchanges;
    private ArrayList<Connection> connections;
    private ArrayList<LineSegment> segments;


    private String lineId;
    private String shortName;
    private String origin;
    private String destination;
    private String frequency;
    private String color;
    private String name;
    private String direction;
    private String firstStop;
    private String lastStop;
    private int journeyCount;
    private int totalDistance;
    private String note;
    private String pathNote;

    /**
     * Leaves every string and list null and journeyCount and totalDistance at 0.
     */
    public Line() {
    }

    /**
     * Sets only the scalar fields; stations, platforms, schedules, timings, train timings, fare
     * tables, interchanges and code need their own setters.
     */
    public Line(String lineId, String shortName, String origin, String destination, String frequency, String color, String name, String direction, String firstStop, String lastStop, int journeyCount, int totalDistance, String note, String pathNote) {
        this.lineId = lineId;
        this.shortName = shortName;
        this.origin = origin;
        this.destination = destination;
        this.frequency = frequency;
        this.color = color;
        this.name = name;
        this.direction = direction;
        this.firstStop = firstStop;
        this.lastStop = lastStop;
        this.journeyCount = journeyCount;
        this.totalDistance = totalDistance;
        this.note = note;
        this.pathNote = pathNote;
    }

    public void setCode(String code) {
        this.code = code;
    }
    /**
     * This and the other list setters keep the passed reference, so later changes to that list
     * show here.
     */
    public void setInterchanges(ArrayList<Interchange> interchanges) {
        this.interchanges = interchanges;
    }
    public void setStations(ArrayList<Station> stations) {
        this.stations = stations;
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

    public String getFirstStop() {
        return firstStop;
    }

    public String getLastStop() {
        return lastStop;
    }

    public void setTimings(ArrayList<Timing> timings) {
        this.timings = timings;
    }

    /**
     * Unlike the other list getters, segments and connections are created on demand, so these two
     * never return null.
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

    public float getFactor() {
        return factor;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<StringTriple> getFareTables() {
        return fareTables;
    }

    public ArrayList<Interchange> getInterchanges() {
        return interchanges;
    }

    /**
     * RouteRepository stores this as a station id via Integer.parseInt, so for saved routes it
     * must be a decimal integer string such as "12".
     */
    public String getLineId() {
        return lineId;
    }

    public String getOrigin() {
        return origin;
    }

    public String getDestination() {
        return destination;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getColor() {
        return color;
    }

    public int getJourneyCount() {
        return journeyCount;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public String getNote() {
        return note;
    }

    public String getPathNote() {
        return pathNote;
    }

    public ArrayList<Station> getStations() {
        return stations;
    }

    public ArrayList<LineInfo> getPlatforms() {
        return platforms;
    }

    public ArrayList<Connection> getConnections() {
        if(connections == null)
            connections = new ArrayList<>();
        return connections;
    }

    public void setTrainTimings(ArrayList<TrainTiming> trainTimings) {
        this.trainTimings = trainTimings;
    }

    public void setFareTables(ArrayList<StringTriple> fareTables) {
        this.fareTables = fareTables;
    }

    @Override
    public String toString() {
        return name;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

}
