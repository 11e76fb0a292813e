/*
 * Holds one train timing's id, direction, time and train type as strings, and formats them in
 * toString.
 */
package unnamed;

public class TrainTiming {
    private String id;
    private String towards;
    private String time;
    private String trainType;
    public TrainTiming() {
    }

    public TrainTiming(String id, String towards, String time, String trainType) {
        this.id = id;
        this.towards = towards;
        this.time = time;
        this.trainType = trainType;
    }

    public String getTowards() {
        return towards;
    }

    public String getTime() {
        return time;
    }

    public String getTrainType() {
        return trainType;
    }

    @Override
    public String toString() {
        return  "TrainTimings ::\n"  +
                " ID : "  + id + "\n"  +
                " time : "  + time + "\n"  +
                " towards : "  + towards + "\n"  +
                " isStartTime : "  + trainType + "\n"  ;
    }
}
