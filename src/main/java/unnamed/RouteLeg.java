/*
 * Pairs a list of station ids with the Line a route leg runs on.
 */
package unnamed;

import java.util.ArrayList;

public class RouteLeg {

    private ArrayList<String> stationIds;
    private Line line;

    public RouteLeg() {

    }


    /**
     * Created on first add, so getStationIds returns null until then.
     */
    public void addStationId(String stationId) {
        if(stationIds == null)
            stationIds = new ArrayList<>();
        stationIds.add(stationId);
    }

    public void setLine(Line line) {
        this.line = line;
    }

    public ArrayList<String> getStationIds() {
        return stationIds;
    }

    public Line getLine() {
        return line;
    }
}
