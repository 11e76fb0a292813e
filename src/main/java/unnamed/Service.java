/*
 * Holds one service's data as strings: its name, origin, peak and off-peak frequencies, start and
 * end station ids, line color, linked line id, distance and the array of station ids along it.
 * Only the full constructor fills them; the no-argument constructor leaves all fields null, and
 * setDistance is the only way to change a field later.
 */
package unnamed;

public class Service {
    /**
     * distance, origin and lineColor are stored but have no getter here.
     */
    private String distance;
    private String id;
    private String name;
    private String origin;
    private String peakFrequency;
    private String offPeakFrequency;
    private String startStationId;
    private String endStationId;
    private String lineColor;
    /**
     * The id of the linked line, as one string.
     */
    private String linkedLineId;
    private String[] stationIds;

    public Service() {
    }

    public Service(String id, String name, String origin, String peakFrequency, String offPeakFrequency, String startStationId, String endStationId, String lineColor, String linkedLineId, String distance, String[] stationIds) {
        this.id = id;
        this.name = name;
        this.origin = origin;
        this.peakFrequency = peakFrequency;
        this.offPeakFrequency = offPeakFrequency;
        this.startStationId = startStationId;
        this.endStationId = endStationId;
        this.lineColor = lineColor;
        this.linkedLineId = linkedLineId;
        // Keeps the caller's array itself, so changes to it show through getStationIds.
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

    public String getPeakFrequency() {
        return peakFrequency;
    }

    public String getOffPeakFrequency() {
        return offPeakFrequency;
    }

    public String getStartStationId() {
        return startStationId;
    }

    public String getEndStationId() {
        return endStationId;
    }

    public String getLinkedLineId() {
        return linkedLineId;
    }

    public String[] getStationIds() {
        return stationIds;
    }
}
