package unnamed;

import android.database.Cursor;

public class RouteStoreQuery {
    /**
     * src and dest fill the two placeholders in that order, as bound arguments.
     */
    public Cursor queryRoutes(AppDatabase appDatabase,String src, String dest) {
        // routes between the two stations, sorted by time
        return appDatabase.queryOrdered("RouteStore","SourceStationID = ? AND DestinationStationID = ? ",new String[]{src,dest},"Time");
    }
}
