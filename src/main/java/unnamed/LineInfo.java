/*
 * A thin subclass whose getServiceId returns the same value as getLineCode, under another name.
 */
package unnamed;

/**
 * The same station-to-line record as Platform; the line id also keys the line's Service.
 */
public class LineInfo extends Platform {

    public LineInfo(String lineId) {
        super(lineId);
    }

    public String getServiceId() {
        return getLineCode();
    }
}
