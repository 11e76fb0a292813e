package unnamed;

/**
 * One gate of a station (a GatesInfo row): its number and what it leads to.
 */
public class Station {
    private String gateNo;
    private String towardsGate;

    public Station(String gateNo, String towardsGate) {
        this.gateNo = gateNo;
        this.towardsGate = towardsGate;
    }

    public String getGateNo() {
        return gateNo;
    }

    public String getTowardsGate() {
        return towardsGate;
    }
}
