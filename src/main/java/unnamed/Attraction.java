/*
 * Holds one place row as ten strings, coordinates and distance included, all set only by the
 * constructor and never changed afterwards. The fields are protected so that CustomerRecord can
 * give getters to the ones that have none here: id, category, latitude and longitude.
 */
package unnamed;

/**
 * A place worth a visit (an Attractions row). Its images are assets/attractions/&lt;imageName&gt;.jpg
 * and &lt;imageName&gt;2x.jpg.
 */
public class Attraction {
    protected String id;
    protected String name;
    protected String imageName;
    protected String nearestStation;
    protected String category;
    protected String latitude;
    protected String longitude;
    protected String content;
    protected String distance;
    protected String address;

    /**
     * No argument is checked or converted, so the order in which callers pass the columns alone
     * decides which value ends up in which field.
     */
    public Attraction(String id, String name, String imageName, String nearestStation, String category, String latitude, String longitude, String content, String distance, String address) {
        this.id = id;
        this.name = name;
        this.imageName = imageName;
        this.nearestStation = nearestStation;
        this.category = category;
        this.latitude = latitude;
        this.longitude = longitude;
        this.content = content;
        this.distance = distance;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getImageName() {
        return imageName;
    }

    public String getNearestStation() {
        return nearestStation;
    }

    public String getContent() {
        return content;
    }

    /**
     * Kilometres from the nearest station, as stored.
     */
    public String getDistance() {
        return distance;
    }

    public String getAddress() {
        return address;
    }
}
