package unnamed;

public class Service {
    private String distance;
    private String id;
    private String name;
    private String origin;
    private String destination;
    private String firstTime;
    private String lastTime;
    private String lineName;
    private String lineColor;
    /**
     * stations is one string, while stationIds holds ids as an array.
     */
    private String stations;
    private String[] stationIds;

    /**
     * The no-arg form leaves every field null.
     */
    public Service() {
    }

    public Service(String id, String name, String origin, String destination, String firstTime, String lastTime, String lineName, String lineColor, String stations, String distance, String[] stationIds) {
        this.id = id;
        this.name = name;
        this.origin = origin;
        this.destination = destination;
        this.firstTime = firstTime;
        this.lastTime = lastTime;
        this.lineName = lineName;
        this.lineColor = lineColor;
        this.stations = stations;
        // The array reference is kept as passed, not copied.
        this.stationIds = stationIds;
        setDistance(distance);
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDestination() {
        return destination;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getLineName() {
        return lineName;
    }

    public String getStations() {
        return stations;
    }

    /**
     * Returns the stored array itself, so a caller's changes to its elements show in this object.
     */
    public String[] getStationIds() {
        return stationIds;
    }
}
