/*
 * Builds a list of Route objects for one origin and destination on a background AsyncTask.
 * readJourneys turns each query row into a Route, with one leg per station id and a fare text
 * adjusted by day type and by how many stops fall inside the fare zone. resolveFares then walks
 * consecutive legs to attach connecting line ids and record Stop changes, using per-journey fields
 * that it resets for each route. On the main thread the list is sorted three times and passed to
 * the listener given to startLoading.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.data.metro.services.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A component that loads journeys from the database.
 *
 *
 */
public class JourneyLoader {

    /**
     * Used to get the database and repository singletons and to read the holiday string resource.
     */
    private Context mContext;

    /**
     * Both ids are parsed with Integer.parseInt in the zone checks and in sortJourneys, so they
     * must be numeric strings.
     */
    private String originId;
    private String destinationId;

    /**
     * Filled on the background thread and sorted on the main thread; getJourneys hands out this
     * same list.
     */
    private ArrayList<Route> journeys;

    private int changeCount;
    private int transferCount;
    /**
     * Per-journey state for resolveFares, cleared at the start of each route: transferIds gets
     * connection ids where the journey enters the transfer line, and matchedIds gets ids where it
     * leaves that line or reaches the destination on it.
     */
    private ArrayList<String> transferIds;
    private ArrayList<String> matchedIds;
    /**
     * Set when any matched connection of the current route is on transferRouteId.
     */
    private boolean hasTransferRoute;
    private String transferRouteId = "14"; // route id of the transfer line
    private String fareZoneId = "25"; // service whose station range bounds the fare zone
    /**
     * Recomputed for every row, but only from originId and destinationId, so every row gets the
     * same value.
     */
    private boolean inFareZone;

    private JourneyListener listener;

    /**
     * Repository singleton that supplies the Line for each station id and the services looked up
     * by line id.
     */
    private StationRepository fareDatabase;
    /**
     * Kept so cancelLoading can reach the running task.
     */
    private AsyncTask<Void, Void, Void> loadTask;

    /**
     * Only stores the ids and prepares empty lists; nothing is read until startLoading.
     */
    public JourneyLoader(Context context, String originId, String destinationId) {
        this.mContext = context;
        this.originId = originId;
        this.destinationId = destinationId;
        journeys = new ArrayList<Route>();

        transferIds = new ArrayList<String>();
        matchedIds = new ArrayList<String>();

        fareDatabase = StationRepository.getInstance(mContext);
    }

    /**
     * Runs on the background thread and adds one Route to journeys for each cursor row, appending
     * to any routes already in the list.
     */
    private void readJourneys() {
        AppDatabase db = AppDatabase.getInstance(mContext);
        db.open();

        RouteStoreQuery journeyStore = new RouteStoreQuery();
        // The query gets the same AppDatabase singleton that was just opened.
        Cursor rc = journeyStore.queryRoutes(AppDatabase.getInstance(
                mContext), originId, destinationId);
        // A null or empty cursor leaves journeys unchanged; the cursor and database are still
        // closed below.
        if (rc != null && rc.moveToFirst()) {
            do {
                // route item
                String changeText = rc.getString(rc
                        .getColumnIndex("Changes"));
                // Stays -2 when the Changes column is not an integer, so such a route sorts ahead
                // of routes with 0 changes when ordered by changes.
                int changeCount = -2; // unknown at start
                try {
                    changeCount = Integer.parseInt(changeText);
                }
                catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                String timeString = rc.getString(rc
                        .getColumnIndex("Time"));

                // journey legs
                ArrayList<RouteLeg> routeLegs = new ArrayList<RouteLeg>();
                String stationIds = rc.getString(rc
                        .getColumnIndex("StationID"));
                // StationID holds comma-separated ids, and each id becomes one leg. For example,
                // "3,7,9" gives three legs and a stop count of "2".
                String[] stationIdArray = stationIds.split(",");
                for (int k = 0; k < stationIdArray.length; k++) {
                    RouteLeg leg = new RouteLeg();
                    // Each leg holds only its Line here; resolveFares adds the connecting line ids
                    // later.
                    leg.setLine(fareDatabase.getLine(stationIdArray[k]));
                    routeLegs.add(leg);
                }

                // The zone bounds come from getStartStationId() and getEndStationId() of service fareZoneId.
                // Both must parse as integers, or the whole load fails.
                int firstZoneStation = Integer.parseInt(StationRepository.getInstance(mContext).
                        getService(fareZoneId).getStartStationId());
                int lastZoneStation = Integer.parseInt(StationRepository.getInstance(mContext).
                        getService(fareZoneId).getEndStationId());

                // Java binds && tighter than ||, so originInZone1 means (origin in range, or
                // origin is "353") and destination in range. destinationInZone1 is the mirror
                // case. With a range of 10..20, origin 15 and destination 18 count as in the zone,
                // while origin 25 and destination 18 do not.
                boolean originInZone1 = ((Integer.parseInt(originId) >= firstZoneStation) && (Integer.parseInt(originId) <= lastZoneStation) || (originId.equalsIgnoreCase("353")))
                        && (Integer.parseInt(destinationId) >= firstZoneStation) && (Integer.parseInt(destinationId) <= lastZoneStation);
                boolean destinationInZone1 = (Integer.parseInt(originId) >= firstZoneStation) && (Integer.parseInt(originId) <= lastZoneStation) && ((Integer.parseInt(destinationId) >= firstZoneStation) && (Integer.parseInt(destinationId) <= lastZoneStation) || (destinationId.equalsIgnoreCase("353")));
                inFareZone = originInZone1 || destinationInZone1;

                String fareText = null;
                fareText = rc.getString(
                                rc.getColumnIndex("Fare"));

                // On a holiday outside the zone, a positive fare below 20 becomes 10 and a higher
                // one drops by 10. For example, 15 becomes 10 and 35 becomes 25. A zero or
                // unparsable fare becomes "0", which later shows as "N/A".
                if (AppData.getDayType().equalsIgnoreCase(mContext.getResources().getString(R.string.holiday))
                        && (!inFareZone)) {
                    int fareInPounds = 0;
                    try {
                        fareInPounds = Integer.parseInt(rc.getString(
                                rc.getColumnIndex("Fare")));
                    }
                    catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                    if (fareInPounds > 0) {
                        if (fareInPounds < 20)
                            fareInPounds = 10;
                        else
                            fareInPounds -= 10;
                    }
                    fareText = String.valueOf(fareInPounds);
                }

                // count the stops that lie inside the fare zone
                int holStopCount = 0;
                // The endpoints count too. A route whose ids are 12,15,30 with a zone range of
                // 10..20 gives 2.
                for (int i = 0; i < stationIdArray.length; i++) {
                    int st = Integer.parseInt(stationIdArray[i]);
                    if (st >= firstZoneStation && st <= lastZoneStation)
                        holStopCount ++;
                }

                // On a holiday, 3 to 6 in-zone stops take 5 off the fare and more than 6 take 10
                // off; exactly 2 change nothing. For example, a fare of 25 with 7 in-zone stops
                // becomes 15. fareText must parse as an integer here.
                if (holStopCount > 1 && AppData.getDayType().equalsIgnoreCase(mContext.getResources().getString(R.string.holiday))) {
                    if (holStopCount >= 3 && holStopCount <= 6) {
                        int fareInPounds = 0;
                        fareInPounds = Integer.parseInt(fareText);
                        fareInPounds -= 5;
                        fareText = String.valueOf(fareInPounds);
                    } else if (holStopCount > 6) {
                        int fareInPounds = 0;
                        fareInPounds = Integer.parseInt(fareText);
                        fareInPounds -= 10;
                        fareText = String.valueOf(fareInPounds);
                    }
                }

                // The check comes after every adjustment, so a fare that works out to exactly 0 is
                // also shown as "N/A".
                if (fareText.equalsIgnoreCase("0"))
                    fareText = "N/A";

                // Fare, departure time, stop count (ids minus one), change count and legs go into
                // the route; the second argument is left null.
                Route route = new Route(fareText, // fare
                        null,
                        timeString, // departing time
                        String.valueOf(stationIdArray.length - 1), // no. stops
                        changeCount, // no. changes
                        routeLegs); // the legs
                journeys.add(route);
            } while (rc.moveToNext());
        }
        // The cursor is closed before the database it came from.
        if (rc != null)
            rc.close();
        db.close();
    }

    /**
     * The listener is stored before the task starts, so onPostExecute sees it.
     */
    public void startLoading(JourneyListener listener) {
        this.listener = listener;
        loadTask = new LoadJourneysTask().execute();
    }

    /**
     * cancel(false) does not interrupt work already running; a cancelled AsyncTask skips
     * onPostExecute, so the listener is not called.
     */
    public void cancelLoading() {
        if (loadTask != null) {
            loadTask.cancel(false);
        }
    }

    /**
     * Does the reading and fare work in the background and the sorting and delivery on the UI
     * thread.
     */
    private class LoadJourneysTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the worker thread.
            return loadData(params);
        }

        @Override
        protected void onPostExecute(Void a) {
            // Runs on the UI thread, after the background work has finished.
            finishLoad(a);
        }

        /**
         * readJourneys has to come first, because resolveFares walks the legs it creates.
         */
        protected Void loadData(Void ... a) {
            readJourneys();
            resolveFares();
            return null;
        }

        /**
         * Collections.sort is stable, so the last sort by leg count and then changes decides the
         * order, and its ties keep the order left by the earlier sorts.
         */
        protected void finishLoad(Void a) {
            super.onPostExecute(a);
            Collections.sort(journeys,
                    new SortKeyComparator(3));
            sortJourneys();
            Collections.sort(journeys, new JourneyComparator());
            if (listener != null) {
                listener.onJourneysLoaded(journeys);
            }
        }


        /**
         * Sorts by stop count when origin >= 401 and destination <= 404, or the other way round,
         * and by changes otherwise. For example, origin 402 and destination 300 sort by stop
         * count.
         */
        private void sortJourneys() {
            if ((Integer.parseInt(originId) >= 401 && Integer.parseInt(destinationId) <= 404) ||
                    Integer.parseInt(destinationId) >= 401 && Integer.parseInt(originId) <= 404) {
                Collections.sort(journeys, new SortKeyComparator(3));
            }
            else
                Collections.sort(journeys, new SortKeyComparator(2));

            if (journeys.size() > 1) {
                // If the first two routes have the same fare, time and changes, the list is sorted
                // again by stop count. Fare and time are compared as strings.
                if (journeys.get(0).getFare().equals(journeys.get(1).getFare()) && journeys.get(0).getTime().equals(journeys.get(1).getTime()) && journeys.get(0).getChanges() == journeys.get(1).getChanges())
                    Collections.sort(journeys,  new SortKeyComparator(3));
            }
        }

    }

    /**
     * For each route, looks at each pair of neighbouring legs and finds connections on the current
     * line whose target is the next line's id. Each match adds its line id ("direction") to the
     * leg, and lastStation keeps the previous direction for comparison.
     */
    public void resolveFares() {
        // Also keeps the get(0) calls below from failing on an empty list.
        if (journeys.isEmpty())
            return;
        // Set once from the first route and carried across routes; it only changes when a leg
        // switches to an unlinked line.
        String routeName = journeys.get(0).getLegs().get(0).getLine().getName();
        for (int i = 0; i < journeys.size(); i++) {
            // reset
            changeCount = 0;
            transferCount = 0;

            if (!transferIds.isEmpty())
                transferIds.clear();
            if (!matchedIds.isEmpty())
                matchedIds.clear();
            hasTransferRoute = false;

            Route jt = journeys.get(i);
            ArrayList<RouteLeg> legs = jt.getLegs();
            // Holds the previous matched line id, or "" before the first match in this route.
            String lastStation = "";
            // assign the connecting route to each of the legs
            for (int j = 0; j < legs.size() - 1; j++) {
                RouteLeg leg = legs.get(j);
                Line currentLine = leg.getLine();
                Line nextLine = legs.get(j + 1).getLine();
                ArrayList<Connection> connections = currentLine.getConnections(); // station connections
                for (int k = 0; k < connections.size(); k++) {
                    Connection c = connections.get(k);
                    // Several connections can match; they are handled in list order, and each one
                    // updates lastStation.
                    if (c.getConnection().contentEquals(nextLine.getLineId())) {
                        String direction = c.getLineId();
                        String validity = currentLine.getPathNote();
                        // A path note of "0" skips stop detection, but the direction is still
                        // recorded below.
                        if (!validity.equals("0")) {
                            // The services map must contain an entry for direction, or this call
                            // fails.
                            String routeString = fareDatabase.getServices().get(direction).getLinkedLineId();
                            // Only from the second leg on, and only when the line id changed from
                            // the previous match.
                            if (!(j == 0) && !lastStation.equals(direction)) {
                                String lastRouteString = fareDatabase.getServices().get(lastStation).getLinkedLineId();
                                // When neither line links to the other, the previous line id is
                                // added to this leg as well, and the current line's name becomes
                                // the route name.
                                if (!lastStation.equals(routeString) && !direction.equals(lastRouteString)) {
                                    leg.addStationId(lastStation);
                                    routeName = currentLine.getName();
                                }
                                // record a stop where the journey changes route
                                if ((lastStation.equals(routeString)) || ((!lastRouteString.equals("-1") && !routeString.equals("-1")) && (lastRouteString.equals(routeString))) ||
                                        ((lastStation.equals("")) && (currentLine.getPathNote().equals("2")))) {
                                    Stop stop = new Stop();
                                    stop.setName(routeName);
                                    stop.setFromLineId(lastStation);
                                    stop.setToLineId(direction);
                                    jt.addStop(stop);
                                }
                            }
                        }
                        // A match on the transfer line flags the route, and the connection id is
                        // added only when the route enters that line. A match that reaches the
                        // destination adds it to matchedIds.
                        if (direction.contentEquals(transferRouteId)) {
                            hasTransferRoute = true;
                            // only re add if not added already
                            if (!lastStation.contentEquals(transferRouteId))
                                transferIds.add(c.getId());
                            // arrived at the end of the journey on the transfer line
                            if (c.getId().equals(destinationId) || c.getConnection().equals(destinationId))
                                matchedIds.add(destinationId);
                        } else if (lastStation.contentEquals(transferRouteId)) {
                            // was using transfer route but now no
                            matchedIds.add(c.getId());
                        }
                        // Added after any earlier addStationId call, so on a line change the leg
                        // holds the previous id first and then the new one.
                        leg.addStationId(direction);
                        // The last leg never starts a pair of its own, so it gets the final
                        // direction here.
                        if (j == legs.size() - 2) // on the last leg of the journey
                            legs.get(j + 1).addStationId(direction);
                        lastStation = direction;
                    }
                }
            }
        }
    }




    // comparators
    private class JourneyComparator implements Comparator {

        /**
         * Orders routes by leg count, fewer first, and then by changes. An exception is printed
         * and the pair is treated as equal.
         */
        public int compareJourneys(Route j1, Route j2) {
            int stops1 = j1.getLegs().size();
            int stops2 = j2.getLegs().size();
            if (stops1 > stops2)
                return 1;
            else if (stops1 < stops2)
                return -1;
            else {
                try {
                    return compareTimes(j1, j2);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }

        /**
         * Compares change counts only: fewer changes come first.
         */
        public int compareTimes(Route j1, Route j2) {
            int c1 = j1.getChanges();
            int c2 = j2.getChanges();

            if (c1 > c2)
                return 1;
            if (c1 < c2)
                return -1;
            else
                return 0;
        }

        @Override
        public int compare(Object o1, Object o2) {
            // Each element must be a Route, or the cast throws ClassCastException.
            return compareJourneys((Route) o1,
                    (Route) o2);
        }
    }

    /**
     * Key 1 compares fare, 2 changes, 3 stop count, and any other key compares time, all
     * ascending. Keys other than 2 parse strings with Integer.parseInt, so those fields must be
     * plain integers; a fare of "N/A" cannot be compared under key 1.
     */
    public class SortKeyComparator implements Comparator {

        private int sortKey;

        public SortKeyComparator(int sortKey) {
            this.sortKey = sortKey;
        }

        public int compareBySortKey(Route j1, Route j2) {
            int value1, value2;
            switch (sortKey) {
                case 1:
                    value1 = Integer.parseInt(j1.getFare());
                    value2 = Integer.parseInt(j2.getFare());
                    break;
                case 2:
                    value1 = j1.getChanges();
                    value2 = j2.getChanges();
                    break;
                case 3:
                    value1 = Integer.parseInt(j1.getStopCount());
                    value2 = Integer.parseInt(j2.getStopCount());
                    break;
                default:
                    value1 = Integer.parseInt(j1.getTime());
                    value2 = Integer.parseInt(j2.getTime());
                    break;
            }
            if (value1 < value2)
                return -1;
            else if (value1 > value2)
                return 1;
            else
                return 0;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareBySortKey((Route) o1,
                    (Route) o2);
        }

    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Route> getJourneys() {
        return journeys;
    }

}
