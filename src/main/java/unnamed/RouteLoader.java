/*
 * Walks every ordered pair of station ids read through MasterTableQuery, runs a RouteFinder search
 * for each and stores the found routes through RouteRepository. The constructor loads the id list
 * before starting the walk, since the resume point is looked up in that list. Each search starts
 * the next one only from its listener, so searches are issued one after another and the walk stops
 * if a listener is never called.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class RouteLoader {
    private Context mContext;
    private List<String> stationIds = new ArrayList<>();

    public RouteLoader(Context context) {
        mContext = context;
        stationIds = loadStationIds();
        restoreLastSource();
    }

    /**
     * For each source index the destination index runs from 0 to the last index, skipping the
     * source itself; with three ids the order is (0,1), (0,2), (1,0), (1,2), (2,0), (2,1), and an
     * empty list returns at once.
     */
    private void fetchRoutes(final int from, final int to) {
        if(from == to || from >= stationIds.size() || to >= stationIds.size()) {
            if(to < stationIds.size()) {
                fetchRoutes(from, to + 1);
            }
            return;
        }
        RouteFinder finder = new RouteFinder(mContext, stationIds.get(from), stationIds.get(to));
        finder.startSearch(new JourneyListener() {
            @Override
            public void onJourneysLoaded(ArrayList<Route> routes) {
                RouteRepository.getInstance(mContext).saveRoutes(routes);
                if(to < stationIds.size() - 1) {
                    fetchRoutes(from, to + 1);
                } else if(from < stationIds.size() - 1) {
                    fetchRoutes(from + 1, 0);
                }
            }
        });
    }

    /**
     * Resumes at the source of the last stored row. Its rows are deleted first so that re-fetching
     * it does not duplicate them. With an empty table, or a source no longer among the stations,
     * the walk starts at index 0.
     */
    private void restoreLastSource() {
        int[] lastSearch = RouteRepository.getInstance(mContext).getLastSearch();
        int from = 0;
        if(lastSearch != null) {
            String sourceStationId = String.valueOf(lastSearch[0]);
            String destinationStationId = String.valueOf(lastSearch[1]);
            RouteRepository.getInstance(mContext).deleteRoutesFrom(sourceStationId);
            from = Math.max(0, stationIds.indexOf(sourceStationId));
        }
        fetchRoutes(from, 0);
    }

    /**
     * Ids are trimmed and kept in cursor order; that order fixes the index positions the walk and
     * the resume point use.
     */
    private ArrayList<String> loadStationIds() {
        ArrayList<String> items = new ArrayList<>();
        AppDatabase.getInstance(mContext).open();
        MasterTableQuery masterTableQuery = new MasterTableQuery();
        Cursor cursor = masterTableQuery.queryAll(AppDatabase.getInstance(mContext));
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                items.add(id.trim());
            } while (cursor.moveToNext());
        }
        cursor.close();
        AppDatabase.getInstance(mContext).close();
        return items;
    }
}
