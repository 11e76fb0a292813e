/*
 * Holds one found route: fare, distance, time and stop count as strings, the number of changes as
 * an int, the legs it travels and the stops collected along it. RouteRepository.saveRoutes reads
 * the legs, fare, time and changes, so legs must be set before a route is saved.
 */
package unnamed;

import java.util.ArrayList;

public class Route {

    private ArrayList<RouteLeg> legs;
    private ArrayList<Stop> stops;

    //attrs
    private String fare;
    private String distance;
    private String time;
    private String stopCount;
    private int changes;

    public Route() {

    }

    /**
     * distance can only be set here; there is no setter or getter for it.
     */
    public Route(String fare, String distance, String time, String stopCount, int changes, ArrayList<RouteLeg> legs) {
        this.fare = fare;
        this.distance = distance;
        this.time = time;
        this.stopCount = stopCount;
        this.changes = changes;
        setLegs(legs);
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setStopCount(String stopCount) {
        this.stopCount = stopCount;
    }

    /**
     * Creates the stop list on first add, so getStops returns null until a stop has been added.
     */
    public void addStop(Stop stop) {
        if(stops == null) {
            stops = new ArrayList<>();
        }
        stops.add(stop);
    }


    public void setChanges(int changes) {
        this.changes = changes;
    }

    public void setLegs(ArrayList<RouteLeg> legs) {
        this.legs = legs;
    }


    public String getFare() {
        return fare;
    }

    public String getTime() {
        return time;
    }

    public String getStopCount() {
        return stopCount;
    }

    public int getChanges() {
        return changes;
    }

    public ArrayList<RouteLeg> getLegs() {
        return legs;
    }

    public ArrayList<Stop> getStops() {
        return stops;
    }
}
