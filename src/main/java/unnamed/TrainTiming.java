package unnamed;

public class TrainTiming {
    private String id;
    private String towards;
    private String time;
    /**
     * Kept as text, not a boolean.
     */
    private String isStartTime;
    public TrainTiming() {
    }

    public TrainTiming(String id, String towards, String time, String isStartTime) {
        this.id = id;
        this.towards = towards;
        this.time = time;
        this.isStartTime = isStartTime;
    }

    public String getTowards() {
        return towards;
    }

    public String getTime() {
        return time;
    }

    /**
     * Returns the raw string; callers must interpret its text themselves.
     */
    public String isStartTime() {
        return isStartTime;
    }

    @Override
    public String toString() {
        // Multi-line dump of every field, for logging.
        return  "TrainTimings ::\n"  +
                " ID : "  + id + "\n"  +
                " time : "  + time + "\n"  +
                " towards : "  + towards + "\n"  +
                " isStartTime : "  + isStartTime + "\n"  ;
    }
}
