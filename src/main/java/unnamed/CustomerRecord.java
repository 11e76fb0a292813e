/*
 * Adds getters for the inherited fields that Attraction leaves without one. It also keeps a
 * distance from the user that is not part of the row, which a caller works out and stores after
 * construction.
 */
package unnamed;

/**
 * The place record as the places list reads it, plus its distance from the user.
 */
public class CustomerRecord extends Attraction {
    /**
     * Kept apart from the inherited distance string, which is the stored distance from the nearest
     * station.
     */
    private double distanceFromUser;

    public CustomerRecord(String id, String name, String imageName, String nearestStation, String category, String latitude, String longitude, String content, String distance, String address) {
        super(id, name, imageName, nearestStation, category, latitude, longitude, content, distance, address);
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Distance from the user, 0 until setDistanceFromUser.
     */
    public double getDistanceFromUser() {
        return distanceFromUser;
    }

    /**
     * No unit is implied and no check is applied; the value is stored as given.
     */
    public void setDistanceFromUser(double distanceFromUser) {
        this.distanceFromUser = distanceFromUser;
    }
}
