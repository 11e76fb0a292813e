package unnamed;

/**
 * One cab option near a point: its name, the minutes until a cab arrives and the provider's product
 * id.
 */
public class LabeledValue {
    private String name;
    private int count;
    private String description;

    public LabeledValue(String name, int count, String description) {
        this.name = name;
        this.count = count;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }
}
