package unnamed;

/**
 * Holds a segment's id, destination station id and time as plain strings, unparsed.
 */
public class LineSegment {
    private String id;
    private String toStationId;
    private String time;

    public LineSegment(String id, String toStationId, String time) {
        this.id = id;
        this.toStationId = toStationId;
        this.time = time;
    }

    public String getToStationId() {
        return toStationId;
    }
}
