package unnamed;

/**
 * An ATM at a station: its id, bank and where it stands.
 */
public class StringTriple {
    private String atmId;
    private String bankName;
    private String location;

    public StringTriple(String atmId, String bankName, String location) {
        this.atmId = atmId;
        this.bankName = bankName;
        this.location = location;
    }

    @Override
    public String toString() {
        return bankName + " - " + location;
    }
}
