package unnamed;

import java.util.ArrayList;

public class StopGroup {
    private ArrayList<LabeledValue> stops;
    private int id;

    public StopGroup(int id) {
        this.id = id;
    }


    /**
     * The list is created on the first add, so getStops returns null until a stop has been added.
     */
    public void addStop(LabeledValue stop) {
        if(stops == null) {
            stops = new ArrayList<>();
        }
        stops.add(stop);
    }

    public int getId() {
        return id;
    }

    public ArrayList<LabeledValue> getStops() {
        return stops;
    }
}
