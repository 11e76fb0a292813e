package unnamed;

/**
 * Holds a segment's id, direction and time as plain strings, unparsed.
 */
public class LineSegment {
    private String id;
    private String towards;
    private String time;

    public LineSegment(String id, String towards, String time) {
        this.id = id;
        this.towards = towards;
        this.time = time;
    }

    public String getTowards() {
        return towards;
    }
}
