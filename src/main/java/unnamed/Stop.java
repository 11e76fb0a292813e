package unnamed;

/**
 * There is no constructor with arguments, so the two line ids and the name stay null until their setters
 * run.
 */
public class Stop {
    private String toLineId;
    private String fromLineId;
    private String name;

    public void setToLineId(String toLineId) {
        this.toLineId = toLineId;
    }

    public void setFromLineId(String fromLineId) {
        this.fromLineId = fromLineId;
    }

    public String getToLineId() {
        return toLineId;
    }

    public String getFromLineId() {
        return fromLineId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
