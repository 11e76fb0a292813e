/*
 * Keeps process-wide static values that one screen writes and a later screen reads: the route
 * being shown, the cab pickup point, the nearest-station map area and the journey's day type. It
 * also holds a fixed table from metro line ids to colour resources. Each value is simply whatever
 * the last writer stored. The five colour and icon lookups all resolve through getLineColorRes, so
 * each returns a colour resource id and never a resolved colour.
 */
package unnamed;

import com.data.metro.services.R;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.HashMap;
import java.util.Locale;

/**
 * State the screens hand to each other (day type, chosen route, cab pickup point) and the colour of
 * each metro line.
 */
public class AppData {

    /**
     * The route whose details, map and street map are shown.
     */
    public static Route currentRoute;

    /**
     * Pickup point for the cab deep links.
     */
    public static double latitude;
    public static double longitude;

    /**
     * The area the nearest-station map keeps its results in.
     */
    public static LatLngBounds.Builder mapBounds;

    /**
     * Written only through setDayType, which stores the given reference as is, null included.
     */
    private static String dayType = "";

    /**
     * Only lines "21", "22" and "25" have an entry, and the keys must match the line id exactly,
     * since lookup is by string equality.
     */
    private static final HashMap<String, Integer> LINE_COLORS = new HashMap<>();

    static {
        LINE_COLORS.put("21", R.color.line_21);
        LINE_COLORS.put("22", R.color.line_22);
        LINE_COLORS.put("25", R.color.line_25);
    }

    /**
     * The holiday or non-holiday text last set for the journey date; "" until one is set.
     */
    public static String getDayType() {
        return dayType;
    }

    public static void setDayType(String dayType) {
        AppData.dayType = dayType;
    }

    /**
     * The colour resource of a line id; lines without their own colour take the app's colour.
     */
    public static int getLineColorRes(String lineId) {
        // A HashMap accepts a null key, so a null lineId finds nothing here rather than throwing.
        Integer color = LINE_COLORS.get(lineId);
        // For example, "22" gives R.color.line_22, while "99", null or " 22" (with a space) fall
        // back to R.color.metro_color.
        return color != null ? color : R.color.metro_color;
    }

    /**
     * This and the three methods below return the same colour resource as getLineColorRes; none
     * returns an icon or a drawable.
     */
    public static int getLineColor(String lineId) {
        return getLineColorRes(lineId);
    }

    public static int getColorResource(String lineId) {
        return getLineColorRes(lineId);
    }

    public static int getIconResource(String lineId) {
        return getLineColorRes(lineId);
    }

    public static int getLineDotResource(String lineId) {
        return getLineColorRes(lineId);
    }

    /**
     * The category a cab provider's app expects for one of its options, e.g. "Mini" gives "mini".
     */
    public static String getCabCategory(String optionName) {
        // Locale.US keeps the lowercasing the same on every device locale; a null optionName
        // throws a NullPointerException.
        return optionName.trim().toLowerCase(Locale.US);
    }
}
