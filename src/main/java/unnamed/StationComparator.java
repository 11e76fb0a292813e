package unnamed;

import java.util.Comparator;

/**
 * Orders stations by name (mode 0) or by their distance from the user, nearest first
 * (mode 1).
 */
public class StationComparator implements Comparator<Line> {
    private int mode;

    public StationComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Line a, Line b) {
        if (mode == 1)
            return Float.compare(a.getDistance(), b.getDistance());
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
