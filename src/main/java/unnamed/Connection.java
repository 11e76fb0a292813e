package unnamed;

public class Connection {
    private String lineId;
    private String towards;
    private String id;
    private String connection;
    private String distance;

    /**
     * Towards and line id go through their setters while the other fields are assigned directly; every
     * value is kept as the given string.
     */
    public Connection(String id, String connection, String distance, String lineId, String towards) {
        this.id = id;
        this.connection = connection;
        this.distance = distance;
        setTowards(towards);
        setLineId(lineId);
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setTowards(String towards) {
        this.towards = towards;
    }

    public String getId() {
        return id;
    }

    public String getConnection() {
        return connection;
    }

    public String getLineId() {
        return lineId;
    }

    public String getTowards() {
        return towards;
    }

    @Override
    public String toString() {
        // Prints only id, connection and distance; line id and towards are left out.
        return "Connection ::\n"  +
                " ID : "  + id + "\n"  +
                " Connection : "  + connection + "\n"  +
                " Distance : "  + distance + "\n"  ;
    }
}
