package unnamed;

public class Interchange {
    private String id;
    private String toPlace;
    private String fromPlace;
    private String routeNo;
    private String origin;

    /**
     * Leaves every field null, so each getter returns null.
     */
    public Interchange() {
    }

    /**
     * Id and origin are stored, but only route number and the two places have getters.
     */
    public Interchange(String id, String toPlace, String fromPlace, String routeNo, String origin) {
        this.id = id;
        this.toPlace = toPlace;
        this.fromPlace = fromPlace;
        this.routeNo = routeNo;
        this.origin = origin;
    }

    public String getRouteNo() {
        return routeNo;
    }

    public String getToPlace() {
        return toPlace;
    }

    public String getFromPlace() {
        return fromPlace;
    }
}
