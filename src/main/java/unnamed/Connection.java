package unnamed;

public class Connection {
    private String time;
    private String fare;
    private String id;
    private String connection;
    private String distance;

    /**
     * Fare and time go through their setters while the other fields are assigned directly; every
     * value is kept as the given string.
     */
    public Connection(String id, String connection, String distance, String time, String fare) {
        this.id = id;
        this.connection = connection;
        this.distance = distance;
        setFare(fare);
        setTime(time);
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getId() {
        return id;
    }

    public String getConnection() {
        return connection;
    }

    public String getTime() {
        return time;
    }

    public String getFare() {
        return fare;
    }

    @Override
    public String toString() {
        // Prints only id, connection and distance; time and fare are left out.
        return "Connection ::\n"  +
                " ID : "  + id + "\n"  +
                " Connection : "  + connection + "\n"  +
                " Distance : "  + distance + "\n"  ;
    }
}
