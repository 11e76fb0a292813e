package unnamed;

public class Interchange {
    private String id;
    private String lineName;
    private String lineColor;
    private String towards;
    private String origin;

    /**
     * Leaves every field null, so each getter returns null.
     */
    public Interchange() {
    }

    /**
     * Id and origin are stored, but only towards, line name and colour have getters.
     */
    public Interchange(String id, String lineName, String lineColor, String towards, String origin) {
        this.id = id;
        this.lineName = lineName;
        this.lineColor = lineColor;
        this.towards = towards;
        this.origin = origin;
    }

    public String getTowards() {
        return towards;
    }

    public String getLineName() {
        return lineName;
    }

    public String getLineColor() {
        return lineColor;
    }
}
