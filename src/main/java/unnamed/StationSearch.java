package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Suggestions for the address box: the names of the stations that contain the typed text.
 */
public class StationSearch {
    private Context mContext;

    public StationSearch(Context context) {
        mContext = context;
    }

    /**
     * Matches ignore case; never null.
     */
    public ArrayList<String> searchStations(String text) {
        ArrayList<String> names = new ArrayList<>();
        String wanted = text.trim().toLowerCase(Locale.US);
        for (Line station : StationRepository.getInstance(mContext).getLines()) {
            if (station.getName().toLowerCase(Locale.US).contains(wanted))
                names.add(station.getName());
        }
        return names;
    }
}
