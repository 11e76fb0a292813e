package unnamed;

/**
 * The place record as the places list reads it, plus its distance from the user.
 */
public class CustomerRecord extends Attraction {
    private double amount;

    public CustomerRecord(String id, String name, String imageName, String nearestStation, String category, String latitude, String longitude, String content, String distance, String address) {
        super(id, name, imageName, nearestStation, category, latitude, longitude, content, distance, address);
    }

    public String getCode() {
        return id;
    }

    public String getPhone() {
        return imageName;
    }

    public String getCity() {
        return category;
    }

    public String getEmail() {
        return nearestStation;
    }

    public String getPostalCode() {
        return latitude;
    }

    public String getCountry() {
        return longitude;
    }

    /**
     * Distance from the user, 0 until setAmount.
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
