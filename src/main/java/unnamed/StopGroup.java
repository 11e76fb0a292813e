package unnamed;

import java.util.ArrayList;

public class StopGroup {
    private ArrayList<LabeledValue> options;
    private int id;

    public StopGroup(int id) {
        this.id = id;
    }


    /**
     * The list is created on the first add, so getOptions returns null until an option has been added.
     */
    public void addOption(LabeledValue option) {
        if(options == null) {
            options = new ArrayList<>();
        }
        options.add(option);
    }

    public int getId() {
        return id;
    }

    public ArrayList<LabeledValue> getOptions() {
        return options;
    }
}
