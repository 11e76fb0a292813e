package unnamed;

/**
 * A line that serves a station (a Stations_Lines row); the line id is its code.
 */
public class Platform {
    private String lineCode;

    public Platform(String lineCode) {
        this.lineCode = lineCode;
    }

    public String getLineCode() {
        return lineCode;
    }
}
