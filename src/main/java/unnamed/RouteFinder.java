/*
 * Searches a station graph read from StationRepository for routes between an origin stop and a
 * destination stop, times and prices each route from AppDatabase queries, and hands the remaining
 * routes to a JourneyListener. startSearch runs RouteSearchTask, whose background step calls
 * prepareSearch, then computeCosts, then pruneRoutes, and whose main-thread step delivers
 * finalRoutes. searchRoutes compares the platform line codes of the two ends to choose among
 * several depth-first searches; each one uses a LinkedList of stop ids as a backtracking stack and
 * stores every path that reaches its target in one of the route list fields. Those lists, together
 * with commonJunction, junctionCode, currentPath and count, are state shared between steps, so the
 * helpers must run in the order searchRoutes calls them. computeCosts fills crossesLineA,
 * crossesLineB and lineIdsA to lineIdsD for one route at a time, and setSegmentTime reads them for
 * that same route.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.data.metro.services.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class RouteFinder {

    /**
     * Paths found by collectKnownRoutes that follow line segments from the origin to the
     * destination; prepareSearch creates or clears this list before each search.
     */
    private ArrayList<Route> directRoutes;
    /**
     * Routes added by collectMatchedRoutes and collectLineRoutes each time their search reaches
     * its target; prepareSearch creates or clears it.
     */
    private ArrayList<Route> matchedRoutes;

    /**
     * Set by computeCosts for the route being costed when one of its connections has line id
     * lineCodeA; calcTravelTime then takes its line-A branch.
     */
    private boolean crossesLineA;
    /**
     * Set in the same way for lineCodeB; calcTravelTime tests it only when crossesLineA is false,
     * and setSegmentTime adds calcAlternateTime when it is true.
     */
    private boolean crossesLineB;
    private JourneyListener listener;
    /**
     * Hold the same values as originId and destId; this pair is read by prepareSearch,
     * searchRoutes, computeCosts and setSegmentTime.
     */
    private String originCode;
    private String destCode;
    /**
     * Compared with Connection line ids in computeCosts. The service of lineCodeB also supplies
     * the inclusive numeric station-id range used by isInRange, calcTravelTime and setSegmentTime.
     */
    private String lineCodeA = "14";
    private String lineCodeB = "25";
    private AsyncTask<Void, Void, Void> loadTask;

    /**
     * Minutes summed for one route inside computeCosts; reset to 0 before each route.
     */
    private int totalCost;
    /**
     * Sum of the third colon-separated field of every time parsed by parseTimeToMinutes.
     * computeCosts adds extraMinutes / 60 with integer division, so 150 adds 2 minutes.
     */
    private int extraMinutes;


    /**
     * Paths from the origin to the nearest stops whose pathNote is "1", built by
     * collectDirectRoutes; their last leg is where a first leg ends.
     */
    private ArrayList<Route> firstLegRoutes = new ArrayList<>();
    /**
     * The same kind of paths built from the destination by collectSecondaryRoutes; their last leg
     * is the pathNote "1" stop nearest the destination.
     */
    private ArrayList<Route> secondLegRoutes = new ArrayList<>();
    /**
     * Up to three routes chosen by selectRoutes from fullRoutes.
     */
    private ArrayList<Route> selectedRoutes = new ArrayList<>();
    /**
     * One stitched path per ranked candidate, built by rankRouteCandidates through addFullRoute.
     */
    private ArrayList<Route> fullRoutes = new ArrayList<>();
    /**
     * Paths from the origin to junctionCode built by collectRightRoutes; mergeRightAndOther takes
     * the one with the fewest legs.
     */
    private ArrayList<Route> rightRoutes = new ArrayList<>();
    /**
     * Paths from junctionCode to the destination built by collectOtherRoutesFor.
     */
    private ArrayList<Route> otherRoutes = new ArrayList<>();
    /**
     * Routes that computeCosts prices and the listener receives; each strategy in searchRoutes
     * either replaces its contents or appends to it.
     */
    private ArrayList<Route> finalRoutes = new ArrayList<>();
    /**
     * Paths that join the end of a first-leg route to the end of a second-leg route over line
     * segments; prepareSearch creates or clears it.
     */
    private ArrayList<Route> quickRoutes;

    /**
     * Paths from the origin to the start of each selected route (collectSpecialLineRoutes) and
     * from the end of each selected route to the destination (collectLineRoutesC), which
     * combineRoutes joins onto the selected routes.
     */
    private ArrayList<Route> prefixRoutes = new ArrayList<>();
    private ArrayList<Route> suffixRoutes = new ArrayList<>();

    private Context mContext;
    private String originId;
    private String destId;

    /**
     * Filled per route in computeCosts. lineIdsA holds the stop ids where the route enters
     * lineCodeA, and lineIdsB holds those where it leaves that line or reaches the destination on
     * it. calcTravelTime pairs the two lists by index, so boarding i is matched with exit i.
     */
    private ArrayList<String> lineIdsA;
    private ArrayList<String> lineIdsB;
    /**
     * The same bookkeeping for lineCodeB: lineIdsC gets entry ids and lineIdsD exit ids.
     * calcAlternateTime reads only the first entry of each.
     */
    private ArrayList<String> lineIdsC;
    private ArrayList<String> lineIdsD;
    /**
     * Legs of the path being stitched by collectMatchedRoutes or collectLineRoutes. Each hit
     * appends its whole stack. From the second hit on, the last leg already in the list is dropped
     * first, because the new stack starts at that same stop.
     */
    private ArrayList<RouteLeg> currentPath = new ArrayList<>();
    /**
     * Platform line code shared by two neighbouring stops; collectMatchedRoutes follows only
     * connections whose line id equals it. When several codes are shared, the last one met in the
     * nested loops wins.
     */
    private String commonJunction="";

    /**
     * Set by rankJunctions: the index in fullRoutes of the first route with the fewest changes,
     * and the indexes of every route that ties with it.
     */
    private int shortestIndex=0;

    ArrayList<Integer> shortestJunctions=new ArrayList<>();
    /**
     * Stop id where a first-leg route and a second-leg route both end, set by hasSharedJunction;
     * it is the target of collectRightRoutes and the start of collectOtherRoutesFor.
     */
    private String junctionCode = "";
    /**
     * Counts matched segments while currentPath is stitched. It starts at 1, and
     * rankRouteCandidates resets it to 1 after each candidate, so the first segment of every path
     * is appended whole.
     */
    private int count=1;

    /**
     * True when the origin (start) or the destination (end) has pathNote "1". When false,
     * rankJunctions uses that end's first platform code in place of its own platform list.
     * rankJunctions only ever sets these flags to true.
     */
    boolean startIsJunction = false;
    boolean endIsJunction = false;

    /**
     * Constructor of RouteFinder.
     *
     * @param context A {@link Context} for retrieving the station data.
     * @param oId     The starting station.
     * @param dId     The destination station.
     */
    public RouteFinder(Context context, String oId, String dId) {
        // Origin and destination are stored under two pairs of names, and later code reads either
        // pair, so both pairs must be set together.
        mContext = context;
        originCode = oId;
        destCode = dId;

        originId = oId;
        destId = dId;

        lineIdsA = new ArrayList<>();
        lineIdsB = new ArrayList<>();
        lineIdsC = new ArrayList<>();
        lineIdsD = new ArrayList<>();

        // routeDb serves every getLine call made by the searches and by computeCosts.
        routeDb = StationRepository.getInstance(mContext);
    }

    /**
     * Assist methods
     */

    //check whether both codes lie within the code range of line 25
    private boolean isInRange(int a, int b) {
        // The bounds are the start and end station ids of the lineCodeB service, parsed as ints
        // and compared inclusively. With bounds 100 and 120, a = 105 and b = 120 give true, while
        // b = 121 gives false. Ids that are not numeric make parseInt throw.
        StationRepository db = StationRepository.getInstance(mContext);
        String startStationId = db.getService(lineCodeB).getStartStationId();
        int minimum = Integer.parseInt(startStationId);
        String endStationId = db.getService(lineCodeB).getEndStationId();
        int maximum = Integer.parseInt(endStationId);
        if (a >= minimum && a <= maximum && b >= minimum && b <= maximum)
            return true;
        else
            return false;
    }

    /**
     * Returns the fare-table value for the whole journey from headStationCode to tailStationCode.
     * The flags computeCosts set for the current route choose the method: one lookup per lineCodeA
     * boarding, a lookup over the lineCodeB range, or a single lookup. Every branch except the one
     * where both ends lie in the range passes its total through adjustForHoliday.
     */
    private int calcTravelTime(String headStationCode, String tailStationCode, Route route, FareQuery query1, FareQuery query2) {
        int result;
        //route that boards line A
        if (crossesLineA) {
            // Any end that lies inside the lineCodeB id range is priced as stop "353" instead.
            String startStationId = StationRepository.getInstance(mContext).getService(lineCodeB).getStartStationId();
            int minimum = Integer.parseInt(startStationId);
            String endStationId = StationRepository.getInstance(mContext).getService(lineCodeB).getEndStationId();
            int maximum = Integer.parseInt(endStationId);
            if (Integer.parseInt(headStationCode) >= minimum && Integer.parseInt(headStationCode) <= maximum)
                headStationCode = "353";
            if (Integer.parseInt(tailStationCode) >= minimum && Integer.parseInt(tailStationCode) <= maximum)
                tailStationCode = "353";
            int costToFirst = 0;

            //calc for first leg - till line a
            if (!headStationCode.contentEquals(lineIdsA.get(0))) {
                String codeToUse = lineIdsA.get(0).equalsIgnoreCase("403")?"909":lineIdsA.get(0);
                String costUntilLineA = queryStopTime(query1, headStationCode,codeToUse );
                costToFirst += Integer.parseInt(costUntilLineA);
            }

            // Boarding i rides query2 from lineIdsA[i] to lineIdsB[i], so lineIdsB needs at least
            // as many entries as lineIdsA. Only the gap before the second boarding (i == 1) is
            // added. With boardings A0, A1 and exits B0, B1 the total is head→A0 + A0→B0 + B0→A1 +
            // A1→B1 + B1→tail.
            for (int i = 0; i < lineIdsA.size(); i++) {
                if (i == 1)
                    /* calc between leaving line A and boarding it again */
                    costToFirst += Integer.parseInt(queryStopTime(query1, lineIdsB.get(0), lineIdsA.get(i)));

                //ride on line A
                costToFirst += Integer.parseInt(queryStopTime(query2, lineIdsA.get(i), lineIdsB.get(i)));
            }

            //last leg -> after leaving line A
            if (!lineIdsB.get(lineIdsB.size() - 1).contentEquals(tailStationCode)) {
                String codeToUse = lineIdsB.get(lineIdsB.size() - 1).contentEquals("403")?"909":lineIdsB.get(lineIdsB.size() - 1);
                String costUntilEnd = queryStopTime(query1, codeToUse, tailStationCode);
                costToFirst += Integer.parseInt(costUntilEnd);
            }
            result = adjustForHoliday(costToFirst);
        } else if (crossesLineB) {
            String startStationId = StationRepository.getInstance(mContext).getService(lineCodeB).getStartStationId();
            int minimum = Integer.parseInt(startStationId);
            String endStationId = StationRepository.getInstance(mContext).getService(lineCodeB).getEndStationId();
            int maximum = Integer.parseInt(endStationId);
            // Both ends inside the range return 0 without the holiday adjustment. Otherwise
            // exactly one end becomes "353": the head if it lies inside the range, else the tail.
            if (isInRange(Integer.parseInt(headStationCode), Integer.parseInt(tailStationCode)))
                return 0;
            else if (Integer.parseInt(headStationCode) >= minimum && Integer.parseInt(headStationCode) <= maximum)
                headStationCode = "353";


            else
                tailStationCode = "353";
            String costUntilDest = queryStopTime(query1, headStationCode, tailStationCode);
            result = adjustForHoliday(Integer.parseInt(costUntilDest));
        } else {
            /* calc for single line */
            String costUntilDest = queryStopTime(query1, headStationCode, tailStationCode);
            result = adjustForHoliday(Integer.parseInt(costUntilDest));

        }
        return result;
    }

    /**
     * Returns 1 when no string in a equals any string in b and 0 otherwise; an empty list on
     * either side gives 1. For example, ["18","19"] and ["20"] give 1, and ["18"] and ["18","20"]
     * give 0. rankJunctions counts a change for each 1.
     */
    private int isDisjoint(ArrayList<String> a, ArrayList<String> b) {

        boolean disjoint = true;
        for (int i = 0; i < a.size(); i++) {
            for (int j = 0; j < b.size(); j++) {
                if (a.get(i).equals(b.get(j))) {
                    disjoint = false;
                }
            }
        }
        if (disjoint)
            return 1;
        else
            return 0;
    }

    /**
     * Reads the first column of the first row that fareQuery returns for the pair and normalises
     * it with parseTimeToMinutes, so "1:05:00" becomes "65" and a plain "40" is returned
     * unchanged. Callers parse the result with Integer.parseInt. Any colon form adds to
     * extraMinutes, but fare lookups run after computeCosts has already added extraMinutes to the
     * route's time.
     */
    private String queryStopTime(FareQuery fareQuery, String fromCode, String toCode) {
        Cursor result = fareQuery.query(AppDatabase.getInstance(mContext), fromCode, toCode);
        String text = "0";
        // With no row, text stays "0": no fare is known, and a total of 0 is shown as "N/A".
        if (result.moveToFirst())
            text = result.getString(0);
        else
            System.out.println();
        result.close();
        return parseTimeToMinutes(text);
    }

    /**
     * If RunTimeQuery returns no rows, AirportRunTimeQuery is tried. A row found by RunTimeQuery
     * counts as a flat 2 minutes, unless its first column equals currentStationCode, in which case
     * the next airport row is read. With no rows at all, or no such airport row, the time is "0".
     */
    private String calcSegmentTime(String previousStationCode, String currentStationCode, Line previous, Line current, String connection, String connectionPrev) {
        // The database is opened here and closed before this method returns.
        AppDatabase.getInstance(mContext).open();

        String travelTime = "0";
        Cursor result = new RunTimeQuery().query(AppDatabase.getInstance(mContext), previousStationCode, currentStationCode);
        // An empty cursor leads to the airport query; a cursor with rows is handled in the else
        // branch.
        if (result != null && !result.moveToFirst()) {
            if (result.getCount() == 0) {
                result.close();
                result = new AirportRunTimeQuery().query(AppDatabase.getInstance(mContext), previousStationCode, currentStationCode);
                if (result != null && result.moveToFirst())
                    travelTime = result.getString(0);
            }
        } else if (result != null && result.moveToFirst()) {
            travelTime = result.getString(0);
            if (travelTime.equals(currentStationCode)) {
                result.close();
                result = new AirportRunTimeQuery().query(AppDatabase.getInstance(mContext), previousStationCode, currentStationCode);
                // A fresh cursor sits before its first row, so moveToNext lands on the first row.
                // If there are no rows, getString throws and the catch falls back to "0".
                result.moveToNext();
                try {
                    travelTime = result.getString(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    travelTime = "0";
                }
            } else
                travelTime = 2 + "";
        }
        result.close();
        AppDatabase.getInstance(mContext).close();
        // The value may be in "h:m:x" form, which parseTimeToMinutes turns into minutes;
        // computeCosts parses the result with Integer.parseInt.
        return parseTimeToMinutes(travelTime);
    }

    /**
     * True only when the stop's pathNote is exactly "1". The leg searches stop at such stops and
     * use them as the ends of first and second legs.
     */
    private boolean isPlainStop(String lineId) {
        Line line = routeDb.getLine(lineId);
        if (line.getPathNote().equals("1"))
            return true;
        else
            return false;
    }

    /**
     * Same test as isPlainStop, applied to the last stop id on the stack.
     */
    private boolean isLastPlainStop(LinkedList<String> stack) {
        return routeDb.getLine(stack.getLast()).getPathNote().equals("1");
    }

    /**
     * Strings without a colon are returned unchanged. Otherwise at least three colon-separated
     * integer fields are needed: "2:15:90" gives 2 * 60 + 15 = 135 and adds 90 to extraMinutes.
     * Fewer fields throw ArrayIndexOutOfBoundsException.
     */
    private String parseTimeToMinutes(String timeToParse) {
        if (timeToParse.indexOf(":") == -1)
            return timeToParse;
        String[] timeArr = timeToParse.split(":");
        int hours = Integer.parseInt(timeArr[0]);
        int minutes = Integer.parseInt(timeArr[1]);
        int totalMinutes = (hours * 60) + minutes;
        extraMinutes += Integer.parseInt(timeArr[2]);
        return totalMinutes + "";
    }

    /**
     * Returns one query2 lookup over the lineCodeB part of the route, without the holiday
     * adjustment. An end whose first lineIdsC or lineIdsD entry is "353" is moved to the lineCodeB
     * service's start station id. Both lists must hold at least one entry; setSegmentTime calls
     * this only when crossesLineB is set.
     */
    private int calcAlternateTime(String headStationCode, String tailStationCode, Route route, FareQuery query1, FareQuery query2) {

        String startStationId = StationRepository.getInstance(mContext).getService(lineCodeB).getStartStationId();

        int costToFirst = 0;

        if (lineIdsC.get(0).contentEquals("353"))
            headStationCode = startStationId;
        if (lineIdsD.get(0).contentEquals("353"))
            tailStationCode = startStationId;

        String costUntilDest = queryStopTime(query2, headStationCode, tailStationCode);
        costToFirst += Integer.parseInt(costUntilDest);
        return costToFirst;
    }

    /**
     * Helper methods for collecting routes.
     */


    /**
     * Collects the routes that follow line segments from the last stop in the stack to the
     * destination stop.
     *
     * @param stack The stack of already visited stops.
     */
    private void collectKnownRoutes(LinkedList<String> stack, String destCode) {
        Line lastLine = routeDb.getLine(stack.getLast());
        ArrayList<LineSegment> mtry = lastLine.getSegments();
        // First pass: if a segment leads straight to the unvisited destination, the stack plus
        // that stop is stored as a route and the loop stops, so each visit adds at most one route.
        // Routes longer than 25 legs are dropped, although the search still walks longer paths.
        for (int i = 0; i < mtry.size(); i++) {
            if (!stack.contains(mtry.get(i).getToStationId()) && mtry.get(i).getToStationId().contentEquals(destCode)) {
                stack.add(mtry.get(i).getToStationId());
                Route route = new Route();
                ArrayList<RouteLeg> routeLegs = new ArrayList<>();
                for (int i2 = 0; i2 < stack.size(); i2++) {
                    RouteLeg rl = new RouteLeg();
                    rl.setLine(routeDb.getLine(stack.get(i2)));
                    routeLegs.add(rl);
                }
                route.setLegs(routeLegs);
                if (routeLegs.size() <= 25)
                    directRoutes.add(route);
                stack.removeLast();
                break;
            }
        }

        // Second pass: depth-first into each unvisited segment target other than the destination.
        // removeLast after each call restores the stack, so sibling branches see the same path.
        // Every simple path is enumerated, so the cost grows quickly with the size of the graph.
        for (int i = 0; i < mtry.size(); i++) {
            if (!stack.contains(mtry.get(i).getToStationId()) && !mtry.get(i).getToStationId().contentEquals(destCode)) {
                stack.addLast(mtry.get(i).getToStationId());
                collectKnownRoutes(stack, destCode);
                stack.removeLast();
            }
        }
    }

    /**
     * Walks connections from the origin and stores in firstLegRoutes each path that first reaches
     * a stop with pathNote "1", passing only through stops without that note.
     */
    private void collectDirectRoutes(LinkedList<String> stack) {

        // A start stop that already has pathNote "1" is its own first leg. That one-leg route
        // always passes the size check.
        if (isLastPlainStop(stack)) {
            ArrayList<RouteLeg> routeLegs = new ArrayList<>();
            Route route = new Route();
            RouteLeg rl = new RouteLeg();
            rl.setLine(routeDb.getLine(stack.getLast()));
            routeLegs.add(rl);
            route.setLegs(routeLegs);
            if (routeLegs.size() <= 2)
                firstLegRoutes.add(route);
        } else {
            Line lastLine = routeDb.getLine(stack.getLast());
            ArrayList<Connection> mtry = lastLine.getConnections();
            // Each unvisited neighbour with pathNote "1" ends a path here; it is stored but not
            // expanded.
            for(int i=0;i<mtry.size();i++) {
                if (!stack.contains(mtry.get(i).getConnection())) {
                    String conCode = mtry.get(i).getConnection();
                    Line conLine = routeDb.getLine(conCode);
                    if (conLine.getPathNote().equals("1")) {
                        stack.add(mtry.get(i).getConnection());
                        Route route = new Route();
                        ArrayList<RouteLeg> routeLegs = new ArrayList<>();
                        for (int i2 = 0; i2 < stack.size(); i2++) {
                            RouteLeg rl = new RouteLeg();
                            rl.setLine(routeDb.getLine(stack.get(i2)));
                            routeLegs.add(rl);
                        }
                        route.setLegs(routeLegs);
                        if (routeLegs.size() <= 25)
                            firstLegRoutes.add(route);
                        stack.removeLast();
                    }
                }
            }

            // Only neighbours without pathNote "1" are expanded, so no stored path passes through
            // a pathNote "1" stop before its last leg.
            for(int i=0;i<mtry.size();i++) {
                String conCode = mtry.get(i).getConnection();
                Line conLine = routeDb.getLine(conCode);
                String stat = conLine.getPathNote();
                if (!stack.contains(mtry.get(i).getConnection()) && !stat.equals("1")) {
                    stack.addLast(mtry.get(i).getConnection());
                    collectDirectRoutes(stack);
                    stack.removeLast();
                }
            }
        }
    }

    /**
     * Same walk as collectDirectRoutes, but started from the destination and stored in
     * secondLegRoutes. Its paths run outward from the destination, so the last leg of each is the
     * pathNote "1" stop reached from that end.
     */
    private void collectSecondaryRoutes(LinkedList<String> stack) {
        if (isPlainStop(stack.getLast())) {
            ArrayList<RouteLeg> routeLegs = new ArrayList<>();
            Route route = new Route();
            RouteLeg rl = new RouteLeg();
            rl.setLine(routeDb.getLine(stack.getLast()));
            routeLegs.add(rl);
            route.setLegs(routeLegs);
            if (routeLegs.size() <= 2)
                secondLegRoutes.add(route);
        } else {
            Line lastLine = routeDb.getLine(stack.getLast());
            ArrayList<Connection> mtry = lastLine.getConnections();
            for(int i=0;i<mtry.size();i++) {
                if (!stack.contains(mtry.get(i).getConnection())) {
                    String conCode = mtry.get(i).getConnection();
                    Line conLine = routeDb.getLine(conCode);
                    if (conLine.getPathNote().equals("1")) {
                        stack.add(mtry.get(i).getConnection());
                        Route route = new Route();
                        ArrayList<RouteLeg> routeLegs = new ArrayList<>();
                        for (int i2 = 0; i2 < stack.size(); i2++) {
                            RouteLeg rl = new RouteLeg();
                            rl.setLine(routeDb.getLine(stack.get(i2)));
                            routeLegs.add(rl);
                        }
                        route.setLegs(routeLegs);
                        if (routeLegs.size() <= 25)
                            secondLegRoutes.add(route);
                        stack.removeLast();
                    }
                }
            }
            for(int i=0;i<mtry.size();i++) {
                String conCode = mtry.get(i).getConnection();
                Line conLine = routeDb.getLine(conCode);
                String stat = conLine.getPathNote();
                if (!stack.contains(mtry.get(i).getConnection()) && !stat.equals("1")) {
                    stack.addLast(mtry.get(i).getConnection());
                    collectSecondaryRoutes(stack);
                    stack.removeLast();
                }
            }

        }
    }

    /**
     * Segment-based depth-first search like collectKnownRoutes, writing to quickRoutes and keeping
     * only paths of at most 15 legs. linkFirstAndSecondLegs calls it once for each pair of leg
     * routes.
     */
    private void collectQuickRoutes(LinkedList<String> stack, String destCode) {

        Line lastLine = routeDb.getLine(stack.getLast());
        ArrayList<LineSegment> mtry = lastLine.getSegments();
        for(int i=0;i<mtry.size();i++) {
            if (!stack.contains(mtry.get(i).getToStationId()) && mtry.get(i).getToStationId().contentEquals(destCode)) {
                stack.add(mtry.get(i).getToStationId());
                Route route = new Route();
                ArrayList<RouteLeg> routeLegs = new ArrayList<>();
                for (int i2 = 0; i2 < stack.size(); i2++) {
                    RouteLeg rl = new RouteLeg();
                    rl.setLine(routeDb.getLine(stack.get(i2)));
                    routeLegs.add(rl);
                }
                route.setLegs(routeLegs);
                if (routeLegs.size() <= 15)
                    quickRoutes.add(route);
                stack.removeLast();
                break;
            }
        }

        for(int i=0;i<mtry.size();i++){
            if (!stack.contains(mtry.get(i).getToStationId()) && !mtry.get(i).getToStationId().contentEquals(destCode)) {
                stack.addLast(mtry.get(i).getToStationId());
                collectQuickRoutes(stack, destCode);
                stack.removeLast();
            }
        }
    }

    /**
     * Depth-first search that follows only connections whose line id equals currentLineFlag,
     * storing paths of at most 80 legs that reach destCode in prefixRoutes. searchRoutes passes
     * the origin's first platform code as the flag, so only connections labelled with that code
     * are followed.
     */
    private void collectSpecialLineRoutes(LinkedList<String> stack, String destCode, String currentLineFlag) {
        Line lastLine = routeDb.getLine(stack.getLast());
        ArrayList<Connection> mtry = lastLine.getConnections();
        ArrayList<Connection> mtry2 = new ArrayList<>();
        for(int i=0;i<mtry.size();i++){
            if (mtry.get(i).getLineId().equals(currentLineFlag)) {
                mtry2.add(mtry.get(i));
            }
        }


        for(int i=0;i<mtry2.size();i++) {
            if (!stack.contains(mtry2.get(i).getConnection()) && mtry2.get(i).getConnection().contentEquals(destCode)) {
                stack.add(mtry2.get(i).getConnection());
                Route route = new Route();
                ArrayList<RouteLeg> routeLegs = new ArrayList<>();
                for (int i2 = 0; i2 < stack.size(); i2++) {
                    RouteLeg rl = new RouteLeg();
                    rl.setLine(routeDb.getLine(stack.get(i2)));
                    routeLegs.add(rl);
                }
                route.setLegs(routeLegs);
                if (routeLegs.size() <= 80)
                    prefixRoutes.add(route);
                stack.removeLast();
                break;
            }
        }

        for(int i=0;i<mtry2.size();i++) {
            if (!stack.contains(mtry2.get(i).getConnection()) && !mtry2.get(i).getConnection().contentEquals(destCode)) {
                stack.addLast(mtry2.get(i).getConnection());
                collectSpecialLineRoutes(stack, destCode, currentLineFlag);
                stack.removeLast();
            }
        }
    }

    /**
     * Depth-first search limited to connections labelled "18" or "19" when the flag is "19", and
     * to "18" or "20" for any other flag. Each path to destCode is added to matchedRoutes and
     * stitched onto currentPath under the rule described at count.
     */
    private void collectLineRoutes(LinkedList<String> stack, String destCode, String currentLineFlag) {
        Line lastLine = routeDb.getLine(stack.getLast());
        ArrayList<Connection> mtry = lastLine.getConnections();
        ArrayList<Connection> mtry2 = new ArrayList<>();

        boolean ifnineteen= currentLineFlag.equals("19");

        if (ifnineteen) {
            for(int i=0;i<mtry.size();i++) {
                if (mtry.get(i).getLineId().equals("18") || mtry.get(i).getLineId().equals("19"))
                    mtry2.add(mtry.get(i));
            }
        } else {
            for(int i=0;i<mtry.size();i++) {
                if (mtry.get(i).getLineId().equals("18") || mtry.get(i).getLineId().equals("20"))
                    mtry2.add(mtry.get(i));
            }
        }

        for(int i=0;i<mtry2.size();i++) {
            if (!stack.contains(mtry2.get(i).getConnection()) && mtry2.get(i).getConnection().contentEquals(destCode)) {
                stack.add(mtry2.get(i).getConnection());
                Route route = new Route();
                ArrayList<RouteLeg> routeLegs = new ArrayList<>();
                for (int i2 = 0; i2 < stack.size(); i2++) {
                    RouteLeg rl = new RouteLeg();
                    rl.setLine(routeDb.getLine(stack.get(i2)));
                    routeLegs.add(rl);
                }
                route.setLegs(routeLegs);
                // The leg limit only decides whether the previous last leg is removed; the route
                // is added to matchedRoutes and currentPath whatever its length.
                if (routeLegs.size() <= 75) {
                    if (count > 1)
                        currentPath.remove(currentPath.size() - 1);
                }
                count++;
                matchedRoutes.add(route);
                currentPath.addAll(routeLegs);
                stack.removeLast();
                break;
            }
        }

        for(int i=0;i<mtry2.size();i++) {
            if (!stack.contains(mtry2.get(i).getConnection()) && !mtry2.get(i).getConnection().contentEquals(destCode)) {
                stack.addLast(mtry2.get(i).getConnection());
                collectLineRoutes(stack, destCode, currentLineFlag);
                stack.removeLast();
            }
        }
    }

    /**
     * Only applies on the holiday day type. There, times below 20 become a flat 10 and longer
     * times lose 10 (15 becomes 10, 25 becomes 15). Other days, and an unknown 0, return the time
     * unchanged.
     */
    private int adjustForHoliday(int time) {
        // The day type comes from AppData and is compared, ignoring case, with the holiday string
        // resource.
        String day = AppData.getDayType();
        if (time > 0 && day.equalsIgnoreCase(mContext.getResources().getString(R.string.holiday))) {
            if (time < 20)
                time = 10;
            else
                time = time - 10;
        }
        return time;
    }

    /**
     * Same filtered search as collectSpecialLineRoutes, storing into suffixRoutes. searchRoutes
     * runs it from the end of each selected route to the destination, with the destination's first
     * platform code as the flag.
     */
    private void collectLineRoutesC(LinkedList<String> stack, String destCode, String currentLineFlag) {
        Line lastLine = routeDb.getLine(stack.getLast());
        ArrayList<Connection> mtry = lastLine.getConnections();
        ArrayList<Connection> mtry2 = new ArrayList<>();

        for(int i=0;i<mtry.size();i++) {
            if (mtry.get(i).getLineId().equals(currentLineFlag)) {
                mtry2.add(mtry.get(i));
            }
        }


        for(int i=0;i<mtry2.size();i++) {
            if (!stack.contains(mtry2.get(i).getConnection()) && mtry2.get(i).getConnection().contentEquals(destCode)) {
                stack.add(mtry2.get(i).getConnection());
                Route route = new Route();
                ArrayList<RouteLeg> routeLegs = new ArrayList<>();
                for (int i2 = 0; i2 < stack.size(); i2++) {
                    RouteLeg rl = new RouteLeg();
                    rl.setLine(routeDb.getLine(stack.get(i2)));
                    routeLegs.add(rl);
                }
                route.setLegs(routeLegs);
                if (routeLegs.size() <= 80)
                    suffixRoutes.add(route);
                stack.removeLast();
                break;
            }
        }

        for(int i=0;i<mtry2.size();i++) {
            if (!stack.contains(mtry2.get(i).getConnection()) && !mtry2.get(i).getConnection().contentEquals(destCode)) {
                stack.addLast(mtry2.get(i).getConnection());
                collectLineRoutesC(stack, destCode, currentLineFlag);
                stack.removeLast();
            }
        }
    }

    /**
     * Unfiltered depth-first search over connections from the origin to junctionCode, keeping
     * paths of at most 50 legs in rightRoutes. hasSharedJunction must set junctionCode before this
     * runs.
     */
    private void collectRightRoutes(LinkedList<String> stack) {
        Line lastLine = routeDb.getLine(stack.getLast());
        ArrayList<Connection> mtry = lastLine.getConnections();

        for(int i=0;i<mtry.size();i++) {
            if (!stack.contains(mtry.get(i).getConnection()) && mtry.get(i).getConnection().contentEquals(junctionCode)) {
                stack.add(mtry.get(i).getConnection());
                Route route = new Route();
                ArrayList<RouteLeg> routeLegs = new ArrayList<>();
                for (int i2 = 0; i2 < stack.size(); i2++) {
                    RouteLeg rl = new RouteLeg();
                    rl.setLine(routeDb.getLine(stack.get(i2)));
                    routeLegs.add(rl);
                }
                route.setLegs(routeLegs);
                if (routeLegs.size() <= 50)
                    rightRoutes.add(route);
                stack.removeLast();
                break;
            }
        }

        for(int i=0;i<mtry.size();i++) {
            if (!stack.contains(mtry.get(i).getConnection()) && !mtry.get(i).getConnection().contentEquals(junctionCode)) {
                stack.addLast(mtry.get(i).getConnection());
                collectRightRoutes(stack);
                stack.removeLast();
            }
        }
    }

    /**
     * The same search from junctionCode to destCode, storing into otherRoutes. The caller starts
     * the stack at junctionCode, so the first leg of each path is the junction.
     */
    private void collectOtherRoutesFor(LinkedList<String> stack, String destCode) {

        Line lastLine = routeDb.getLine(stack.getLast());
        ArrayList<Connection> mtry = lastLine.getConnections();

        for(int i=0;i<mtry.size();i++) {
            if (!stack.contains(mtry.get(i).getConnection()) && mtry.get(i).getConnection().contentEquals(destCode)) {
                stack.add(mtry.get(i).getConnection());
                Route route = new Route();
                ArrayList<RouteLeg> routeLegs = new ArrayList<>();
                for (int i2 = 0; i2 < stack.size(); i2++) {
                    RouteLeg rl = new RouteLeg();
                    rl.setLine(routeDb.getLine(stack.get(i2)));
                    routeLegs.add(rl);
                }
                route.setLegs(routeLegs);
                if (routeLegs.size() <= 50)
                    otherRoutes.add(route);
                stack.removeLast();
                break;
            }
        }

        for(int i=0;i<mtry.size();i++) {
            if (!stack.contains(mtry.get(i).getConnection()) && !mtry.get(i).getConnection().contentEquals(destCode)) {
                stack.addLast(mtry.get(i).getConnection());
                collectOtherRoutesFor(stack, destCode);
                stack.removeLast();
            }
        }
    }

    /**
     * Depth-first search that follows only connections whose line id equals commonJunction, so
     * commonJunction must be set before each call. Every path to destCode goes into matchedRoutes
     * and is stitched onto currentPath as described at count.
     */
    private void collectMatchedRoutes(LinkedList<String> stack, String destCode) {
        Line lastLine = routeDb.getLine(stack.getLast());
        ArrayList<Connection> mtry = lastLine.getConnections();
        ArrayList<Connection> mtry2 = new ArrayList<>();
        for(int i=0;i<mtry.size();i++){
            // Before filtering, the line id of the 403-to-909 connection is set to "14", so that
            // connection passes whenever commonJunction is "14".
            if (mtry.get(i).getId().equals("403") && mtry.get(i).getConnection().equals("909"))
                mtry.get(i).setLineId(lineCodeA);
            if (mtry.get(i).getLineId().equals(commonJunction)) {
                mtry2.add(mtry.get(i));
            }
        }
        for(int i=0;i<mtry2.size();i++) {
            if (!stack.contains(mtry2.get(i).getConnection()) && mtry2.get(i).getConnection().contentEquals(destCode)) {
                stack.add(mtry2.get(i).getConnection());
                Route route = new Route();
                ArrayList<RouteLeg> routeLegs = new ArrayList<>();
                for (int i2 = 0; i2 < stack.size(); i2++) {
                    RouteLeg rl = new RouteLeg();
                    rl.setLine(routeDb.getLine(stack.get(i2)));
                    routeLegs.add(rl);
                }
                route.setLegs(routeLegs);
                if (routeLegs.size() <= 80) {
                    if (count > 1)
                    currentPath.remove(currentPath.size() - 1);
                }
                count++;
                matchedRoutes.add(route);
                currentPath.addAll(routeLegs);
                stack.removeLast();
                break;
            }
        }

        for(int i=0;i<mtry2.size();i++) {
            if (!stack.contains(mtry2.get(i).getConnection()) && !mtry2.get(i).getConnection().contentEquals(destCode)) {
                stack.addLast(mtry2.get(i).getConnection());
                collectMatchedRoutes(stack, destCode);
                stack.removeLast();
            }
        }
    }

    /**
     * Runs collectQuickRoutes once for every pair of a first-leg route and a second-leg route,
     * from the last stop of the first to the last stop of the second. Three first-leg and four
     * second-leg routes give 12 searches. Pairs with the same two end stops repeat a search and
     * add the same paths again.
     */
    private void linkFirstAndSecondLegs() {
        for (int i = 0; i < firstLegRoutes.size(); i++) {
            for (int j = 0; j < secondLegRoutes.size(); j++) {
                LinkedList<String> stack = new LinkedList<>();
                stack.add(firstLegRoutes.get(i).getLegs().get(firstLegRoutes.get(i).getLegs().size() - 1).getLine().getLineId());
                collectQuickRoutes(stack, secondLegRoutes.get(j).getLegs().get(secondLegRoutes.get(j).getLegs().size() - 1).getLine().getLineId());
            }
        }
    }


    /**
     * True when some first-leg route and some second-leg route end at the same stop. All pairs are
     * scanned without stopping, so junctionCode ends as the stop of the last matching pair in loop
     * order.
     */
    private boolean hasSharedJunction() {
        boolean found = false;
        for (int i = 0; i < firstLegRoutes.size(); i++) {
            for (int j = 0; j < secondLegRoutes.size(); j++) {
                if (firstLegRoutes.get(i).getLegs().get(firstLegRoutes.get(i).getLegs().size() - 1).getLine().getLineId().contentEquals(secondLegRoutes.get(j).getLegs().get(secondLegRoutes.get(j).getLegs().size() - 1).getLine().getLineId())) {
                    found = true;
                    junctionCode = secondLegRoutes.get(j).getLegs().get(secondLegRoutes.get(j).getLegs().size() - 1).getLine().getLineId();
                }
            }
        }
        return found;
    }

    /**
     * Sorts directRoutes by leg count, then by changes, and appends all of them to
     * candidateRoutes, which rankRouteCandidates reads.
     */
    private void addSortedKnownRoutes() {
        Collections.sort(directRoutes, new RouteComparator());
        for (int i = 0; i < directRoutes.size(); i++) {
            candidateRoutes.add(directRoutes.get(i));
        }
    }

    /**
     * Sorts quickRoutes the same way and appends each one to candidateRoutes.
     */
    private void addSortedQuickRoutes() {
        Collections.sort(quickRoutes, new RouteComparator());
        for (int i = 0; i < quickRoutes.size(); i++) {
            for (int j = 0; j < quickRoutes.get(i).getLegs().size(); j++) {
                if (!quickRoutes.get(i).getLegs().get(j).getLine().getLineId().equals("212")) {
                    quickRoutes.get(i).getLegs().get(j).getLine().getLineId().equals("301");
                }
            }
            candidateRoutes.add(quickRoutes.get(i));
        }
    }

    /**
     * Routes at stop level that rankRouteCandidates expands; prepareSearch replaces it with a new
     * list before each search.
     */
    private ArrayList<Route> candidateRoutes;

    /**
     * Set once in the constructor; the source of every Line, Connection, Service and platform list
     * used here.
     */
    private StationRepository routeDb;

    /**
     * Takes the best 50 candidates by leg count and changes (or all of them if there are fewer)
     * and expands each into a full path. For each leg and the next one, it stores a shared
     * platform code in commonJunction and runs collectMatchedRoutes between them, which appends
     * the pieces to currentPath. addFullRoute keeps each finished path, and rankJunctions then
     * counts changes over all of them.
     */
    private void rankRouteCandidates() {
        Collections.sort(candidateRoutes, new RouteComparator());
        int lim = Math.min(50, candidateRoutes.size());
        for (int i = 0; i < lim; i++) {
            LinkedList<String> stck = new LinkedList<>();
            // A new list for each candidate, so that candidate's stitching starts empty.
            currentPath = new ArrayList<>();
            String destCode = "";
            for (int j = 0; j < candidateRoutes.get(i).getLegs().size(); j++) {
                // The stack holds only the current leg: the previous leg's id is removed before
                // the current one is added.
                if (!stck.isEmpty())
                    stck.removeFirst();
                ArrayList<String> array1 = new ArrayList<>();
                ArrayList<String> array2 = new ArrayList<>();
                boolean hasNext = j + 1 < candidateRoutes.get(i).getLegs().size() ? true : false;
                for (int k = 0; k < candidateRoutes.get(i).getLegs().get(j).getLine().getPlatforms().size(); k++) {
                    array1.add(candidateRoutes.get(i).getLegs().get(j).getLine().getPlatforms().get(k).getLineCode());
                }
                if (hasNext) {
                    for (int l = 0; l < candidateRoutes.get(i).getLegs().get(j + 1).getLine().getPlatforms().size(); l++) {
                        array2.add(candidateRoutes.get(i).getLegs().get(j + 1).getLine().getPlatforms().get(l).getLineCode());
                    }
                }

                // If the two legs share no code, commonJunction keeps the value from the earlier
                // pair or from searchRoutes; with several shared codes, the last match wins.
                for (int m = 0; m < array1.size(); m++) {
                    for (int n = 0; n < array2.size(); n++) {
                        if (array1.get(m).equals(array2.get(n))) {
                            commonJunction = array1.get(m);
                        }
                    }
                }

                if (!stck.contains(candidateRoutes.get(i).getLegs().get(j).getLine().getLineId()))
                    stck.add(candidateRoutes.get(i).getLegs().get(j).getLine().getLineId());
                // On the last leg there is no next leg, so destCode keeps the current leg's id.
                if (hasNext) {
                    destCode = candidateRoutes.get(i).getLegs().get(j + 1).getLine().getLineId();
                }
                collectMatchedRoutes(stck, destCode);
            }
            // Resetting count makes the next candidate's first segment append whole.
            count=1;
            addFullRoute();
        }
        rankJunctions();
    }

    /**
     * Wraps the current stitched path as one entry of fullRoutes.
     */
    private void addFullRoute() {
        Route route = new Route();
        route.setLegs(currentPath);
        fullRoutes.add(route);
    }

    /**
     * Wraps currentPath as a route in finalRoutes; searchRoutes uses it for the branches that
     * stitch a single path directly.
     */
    private void addRouteSnapshot() {
        Route route = new Route();
        route.setLegs(currentPath);
        finalRoutes.add(route);
    }

    /**
     * Two working copies of fullRoutes that selectRoutes filters and sorts in different orders.
     */
    private ArrayList<Route> remainingA = new ArrayList<>();
    private ArrayList<Route> remainingB = new ArrayList<>();

    /**
     * Picks up to three routes from fullRoutes: the route with the fewest legs plus the routes
     * with the fewest changes. At least one route must remain after filtering, and two must remain
     * when the first routes of the two orderings differ.
     */
    private void selectRoutes() {
        remainingA.addAll(fullRoutes);
        remainingB.addAll(fullRoutes);

        //drop A routes passing through the origin or destination midway
        for (int i = 0; i < remainingA.size(); i++) {
            for (int j = 1; j < remainingA.get(i).getLegs().size() - 1; j++) {
                if (remainingA.get(i).getLegs().get(j).getLine().getLineId().equals(originId) ||
                        remainingA.get(i).getLegs().get(j).getLine().getLineId().equals(destId)) {
                    // i-- makes the loop re-check the route that shifts into slot i after the
                    // removal.
                    remainingA.remove(i--);
                    break;
                }
            }
        }

        //drop B routes passing through the origin or destination midway
        for (int i = 0; i < remainingB.size(); i++) {
            for (int j = 1; j < remainingB.get(i).getLegs().size() - 1; j++) {
                if (remainingB.get(i).getLegs().get(j).getLine().getLineId().equals(originId) ||
                        remainingB.get(i).getLegs().get(j).getLine().getLineId().equals(destId)) {
                    remainingB.remove(i--);
                    break;
                }
            }
        }

        // remainingA is ordered by changes, then legs; remainingB by legs, then changes.
        Collections.sort(remainingA, new RouteIndexComparator());
        Collections.sort(remainingB, new RouteComparator());
        //shortest route first
        selectedRoutes.add(remainingB.get(0));
        int x = remainingB.get(0).getLegs().size();
        int y = remainingA.get(0).getLegs().size();

        int m = remainingB.get(0).getChanges();
        int n = remainingA.get(0).getChanges();

        // An equal leg count and equal changes mean both orderings start with an equivalent route,
        // so the second and third routes of A are taken. Otherwise the first two of A are added
        // unless already present. Example: if B's first route has 8 legs and 1 change and A's
        // first has 10 legs and 0 changes, A[0] and A[1] join B[0].
        if (x == y && m == n) {
            if (remainingA.size() > 1) {
                selectedRoutes.add(remainingA.get(1));
                if (remainingA.size() > 2) {
                    selectedRoutes.add(remainingA.get(2));
                }
            }
        } else {
            selectedRoutes.add(remainingA.get(0));
            if (!selectedRoutes.contains(remainingA.get(1))) {
                selectedRoutes.add(remainingA.get(1));
            }
        }

        // Final order: fewest legs first, with ties broken by changes.
        Collections.sort(selectedRoutes, new RouteComparator());
    }

    /**
     * Counts changes for each full route and records the routes with the fewest. A change is
     * counted at inner leg j when legs j-1 and j+1 share no platform line code, so for legs O, X,
     * Y, D the pairs compared are O/Y and X/D. Each count is stored on its route with setChanges.
     */
    private void rankJunctions() {

        LinkedList<String> stck = new LinkedList<>();
        stck.add(originId);

        if(isLastPlainStop(stck))
            startIsJunction=true;

        if(isPlainStop(destId))
            endIsJunction=true;

        // First platform code of each end, used in place of that end's platform list when its
        // pathNote is not "1".
        String startPlatformId = routeDb.getLine(originId).getPlatforms().get(0).getLineCode();
        String endPlatformId = routeDb.getLine(destId).getPlatforms().get(0).getLineCode();

        int minChanges=Integer.MAX_VALUE;

        for (int i = 0; i < fullRoutes.size(); i++) {
            int changes=0;
            for (int j = 1; j < fullRoutes.get(i).getLegs().size()-1; j++) {
                ArrayList<String> array1 = new ArrayList<>();
                ArrayList<String> array2 = new ArrayList<>();
                // Always true here, because j stops at size - 2.
                boolean hasNext = j + 1 < fullRoutes.get(i).getLegs().size() ? true : false;
                for (int k = 0; k < fullRoutes.get(i).getLegs().get(j - 1).getLine().getPlatforms().size(); k++) {
                    // An origin without pathNote "1" contributes only its first platform code,
                    // repeated once for each of its platforms.
                    if(!startIsJunction && j-1==0)
                        array1.add(startPlatformId);
                    else
                    array1.add(fullRoutes.get(i).getLegs().get(j - 1).getLine().getPlatforms().get(k).getLineCode());
                }
                if (hasNext) {
                    for (int l = 0; l < fullRoutes.get(i).getLegs().get(j + 1).getLine().getPlatforms().size(); l++) {
                        if(!endIsJunction && j+1==fullRoutes.get(i).getLegs().size()-1)
                            array2.add(endPlatformId);
                        else
                        array2.add(fullRoutes.get(i).getLegs().get(j + 1).getLine().getPlatforms().get(l).getLineCode());
                    }
                    if (isDisjoint(array1, array2) == 1) {
                        changes ++;
                    }
                }

                //passing 334 between 333 and 345 or 335 counts one change less

                if (fullRoutes.get(i).getLegs().get(j).getLine().getLineId().equals("334") && fullRoutes.get(i).getLegs().get(j - 1).getLine().getLineId().equals("333") && fullRoutes.get(i).getLegs().get(j + 1).getLine().getLineId().equals("345")){
                    changes--;
                }
                if (fullRoutes.get(i).getLegs().get(j).getLine().getLineId().equals("334") && fullRoutes.get(i).getLegs().get(j - 1).getLine().getLineId().equals("333") && fullRoutes.get(i).getLegs().get(j + 1).getLine().getLineId().equals("335")) {
                    changes--;
                }

                if (fullRoutes.get(i).getLegs().get(j).getLine().getLineId().equals("334") && fullRoutes.get(i).getLegs().get(j - 1).getLine().getLineId().equals("345") && fullRoutes.get(i).getLegs().get(j + 1).getLine().getLineId().equals("333")){
                    changes--;
                }
                if (fullRoutes.get(i).getLegs().get(j).getLine().getLineId().equals("334") && fullRoutes.get(i).getLegs().get(j - 1).getLine().getLineId().equals("335") && fullRoutes.get(i).getLegs().get(j + 1).getLine().getLineId().equals("333")) {
                    changes--;
                }

            }
            fullRoutes.get(i).setChanges(changes);
            // A strictly smaller count starts a new list of best indexes and an equal count joins
            // it, so shortestIndex stays at the first route with the minimum.
            if(changes<minChanges){
                shortestIndex=i;
                shortestJunctions=new ArrayList<>();
                shortestJunctions.add(i);
                minChanges=changes;
            }
            else if(changes==minChanges){
                shortestJunctions.add(i);
                minChanges=changes;
            }
        }

        Log.d("index","shortestTraverseUsingJunction: "+shortestIndex);

    }

    /**
     * Routes built by combineRoutes; this list is only ever appended to.
     */
    ArrayList<Route> combinedRoutes = new ArrayList<>();

    /**
     * Each selected route takes the first prefix route that ends at its first leg, less that last
     * leg, and the first suffix route that starts at its last leg, from index 1. The removal
     * changes the prefix route in place. The searches may find no such route, or several, for a
     * selected route; with none, that end is left as it is.
     */
    private void combineRoutes() {
        for (int i = 0; i < selectedRoutes.size(); i++) {
            new ArrayList<RouteLeg>();
            ArrayList<RouteLeg> mainLegs = new ArrayList<>();
            Route route = new Route();
            ArrayList<RouteLeg> legs = selectedRoutes.get(i).getLegs();
            for (int p = 0; p < prefixRoutes.size(); p++) {
                ArrayList<RouteLeg> prefix = prefixRoutes.get(p).getLegs();
                if (prefix.get(prefix.size() - 1).getLine().getLineId().equals(legs.get(0).getLine().getLineId())) {
                    prefix.remove(prefix.size() - 1);
                    mainLegs.addAll(prefix);
                    break;
                }
            }
            mainLegs.addAll(selectedRoutes.get(i).getLegs());
            // Suffix legs are added from index 1 because a suffix's first leg is the selected
            // route's last leg.
            for (int s = 0; s < suffixRoutes.size(); s++) {
                if (suffixRoutes.get(s).getLegs().get(0).getLine().getLineId().equals(legs.get(legs.size() - 1).getLine().getLineId())) {
                    for (int k = 1; k < suffixRoutes.get(s).getLegs().size(); k++) {
                        mainLegs.add(suffixRoutes.get(s).getLegs().get(k));
                    }
                    break;
                }
            }
            route.setLegs(mainLegs);
            combinedRoutes.add(route);
        }

        // finalRoutes is replaced by the combined routes, ordered by legs and then changes.
        finalRoutes.clear();
        finalRoutes.addAll(combinedRoutes);
        Collections.sort(finalRoutes, new RouteComparator());
    }

    /**
     * Builds one route from the shortest origin-to-junction path followed by the shortest
     * junction-to-destination path without its first leg, which would repeat the junction.
     * finalRoutes is replaced by that single route; if both lists are empty, the route has no
     * legs.
     */
    private void mergeRightAndOther() {
        ArrayList<Route> merge = new ArrayList<>();
        ArrayList<RouteLeg> mainLegs = new ArrayList<>();
        Route route = new Route();
        Collections.sort(rightRoutes, new RouteComparator());
        Collections.sort(otherRoutes, new RouteComparator());
        if (rightRoutes.size() != 0)
            mainLegs.addAll(rightRoutes.get(0).getLegs());
        if (otherRoutes.size() != 0) {
            for (int k = 1; k < otherRoutes.get(0).getLegs().size(); k++) {
                mainLegs.add(otherRoutes.get(0).getLegs().get(k));
            }
        }
        route.setLegs(mainLegs);


        merge.add(route);
        finalRoutes.clear();
        finalRoutes.add(route);
    }


    /**
     * When exactly three routes are found, removes the second one if both the first and the
     * second use line 14, otherwise removes the third one.
     *
     * @param routes The routes to be pruned.
     */
    private void pruneRoutes(ArrayList<Route> routes) {
        // one and two record whether route 0 and route 1 carry a station id equal to lineCodeA.
        // Lists of any size other than 3 are left unchanged.
        int one = 0;
        int two = 0;
        if (routes != null) {
            if (routes.size() == 3) {
                for (int i = 0; i < routes.size(); i++) {
                    for (int j = 0; j < routes.get(i).getLegs().size(); j++) {
                        // break leaves only the innermost loop, so the remaining legs of the same
                        // route are still scanned; the flag is already set either way.
                        for (int k = 0; k < routes.get(i).getLegs().get(j).getStationIds().size(); k++)
                            if (routes.get(i).getLegs().get(j).getStationIds().get(k).equals(lineCodeA)) {
                                if (i == 0) {
                                    one = 1;
                                    break;
                                }
                                if (i == 1) {
                                    two = 1;
                                    break;
                                }
                            }
                    }
                }
                if (one == 1 && two == 1) {
                    routes.remove(1);

                } else
                    routes.remove(2);
            }
        }
    }

    /**
     * Asynchronous method for starting route search.
     *
     * @param listener The {@link JourneyListener}
     *                 to inflate the routes.
     */
    public void startSearch(JourneyListener listener) {
        // The listener must be stored before execute, because onPostExecute reads it. execute
        // returns the task itself, which is kept in loadTask.
        this.listener = listener;
        loadTask = new RouteSearchTask().execute();

    }

    /**
     * Platform codes read beside the "348" and "349" stops of the route being costed. computeCosts
     * uses them to decide whether a change at "Karkarduma" or "Anand Vihar" counts.
     */
    private String startStation = "";
    private String endStation = "";


    /**
     * Orders routes by changes, then by leg count. The raw Comparator casts both arguments to
     * Route, so any other element type throws ClassCastException.
     */
    private class RouteIndexComparator implements Comparator {

        public int compareByIndex(Route r1, Route r2) {


            int i1 = r1.getChanges();
            int i2 = r2.getChanges();
            if (i1 > i2)
                return 1;
            else if (i1 < i2)
                return -1;
            else {
                try {
                    return compareBySize(r1, r2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        }

        int compareBySize(Route r1, Route r2) {
            int s1 = r1.getLegs().size();
            int s2 = r2.getLegs().size();
            if (s1 > s2)
                return 1;
            else if (s1 < s2)
                return -1;
            else
                return 0;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByIndex((Route) lhs, (Route) rhs);
        }
    }

    // Comparator implementation for comparison of route
    private class RouteComparator implements Comparator {

        /**
         * Method for comparing two routes with each other based on their lengths, and
         * assigning them an order.
         *
         * @param r1 The first route.
         * @param r2 The second route.
         * @return {@code 1} if {@code r1} is longer in length than {@code r2}, {@code -1} if
         * {@code r1} is shorter than {@code r2}; routes of same length are ordered by their
         * number of changes.
         */
        public int compareBySizeThenIndex(Route r1, Route r2) {
            // Leg count decides first, and equal counts fall back to changes; a 6-leg route sorts
            // before a 7-leg route whatever their changes.
            int s1 = r1.getLegs().size();
            int s2 = r2.getLegs().size();
            if (s1 > s2)
                return 1;
            else if (s1 < s2)
                return -1;
            else {
                try {
                    return compareByIndex(r1, r2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        }

        /**
         * Compares changes alone; compareBySizeThenIndex calls it only when leg counts are equal.
         */
        public int compareByIndex(Route r1, Route r2) {
            int i1 = r1.getChanges();
            int i2 = r2.getChanges();
            if (i1 > i2)
                return 1;
            else if (i1 < i2)
                return -1;
            else
                return 0;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareBySizeThenIndex((Route) lhs, (Route) rhs);
        }
    }

    /**
     * Positions of the last legs with ids "348" and "349" in the route being costed, or -1 when
     * absent. Their order decides on which side of each marker computeCosts reads a platform code.
     */
    private int startMarkerIndex=-1;
    private int endMarkerIndex=-1;

    /**
     * For each final route, walks consecutive leg pairs to sum segment times, count changes,
     * record station ids and stops, and note where the route enters and leaves lineCodeA and
     * lineCodeB. It then corrects the change count by station name, drops routes with more than 4
     * changes or a total of 1300 or more, and sets time, stop count and fare on the rest.
     * finalRoutes must be non-empty and its first route must have a leg, or the first line throws.
     */
    public void computeCosts() {
        // The name used for Stop records made before any change sets it.
        String stationName = finalRoutes.get(0).getLegs().get(0).getLine().getName();

        for (int i = 0; i < finalRoutes.size(); i++) {
            // Changes are recounted from 0 here, replacing any count from rankJunctions.
            finalRoutes.get(i).setChanges(0);
            totalCost = 0;
            extraMinutes = 0;
            startMarkerIndex = -1;
            endMarkerIndex = -1;
            startStation = "";
            endStation = "";

            // The per-route state that setSegmentTime reads is cleared before each route.
            if (!lineIdsA.isEmpty())
                lineIdsA.clear();
            if (!lineIdsB.isEmpty())
                lineIdsB.clear();
            crossesLineA = false;

            if (!lineIdsC.isEmpty())
                lineIdsC.clear();
            if (!lineIdsD.isEmpty())
                lineIdsD.clear();
            crossesLineB = false;

            Route route = finalRoutes.get(i);
            ArrayList<RouteLeg> legs = route.getLegs();
            String connectionPrev = "";

            // Later occurrences overwrite earlier ones, so the last "348" and the last "349" are
            // the ones used.
            for (int k=0;k<legs.size();k++){
                if(legs.get(k).getLine().getLineId().equals("348")){
                    startMarkerIndex=k;
                }
                else if(legs.get(k).getLine().getLineId().equals("349")){
                    endMarkerIndex=k;
                }
            }



            // Example: with 8 legs, "348" at 2 and "349" at 5, startStation is leg 1's first
            // platform code and endStation is leg 6's. When "348" is the first or last leg,
            // startStation copies endStation, which is still empty at that point. With neither
            // marker both indexes are -1, the else branch runs, and startStation also ends empty.
            if(startMarkerIndex<endMarkerIndex){
                if(startMarkerIndex>0 && startMarkerIndex<legs.size()-1)
                    startStation=legs.get(startMarkerIndex-1).getLine().getPlatforms().get(0).getLineCode();
                else
                    startStation=endStation;
                if(endMarkerIndex>0 && endMarkerIndex<legs.size()-1)
                    endStation=legs.get(endMarkerIndex+1).getLine().getPlatforms().get(0).getLineCode();
                else
                    endStation=startStation;
            }
            else{
                // Reversed order, with "349" before "348": endStation is read from the leg before
                // "349" and startStation from the leg after "348".
                if(endMarkerIndex>0 && endMarkerIndex<legs.size()-1)
                    endStation=legs.get(endMarkerIndex-1).getLine().getPlatforms().get(0).getLineCode();
                if(startMarkerIndex>0 && startMarkerIndex<legs.size()-1)
                    startStation=legs.get(startMarkerIndex+1).getLine().getPlatforms().get(0).getLineCode();
                else
                    startStation=endStation;
            }


            for (int j = 0; j < legs.size() - 1; j++) {
                RouteLeg leg = legs.get(j);
                Line previous = leg.getLine();
                String previousStationLine = previous.getName();
                Line current = legs.get(j + 1).getLine();
                current.getName();
                ArrayList<Connection> connectionArray = previous.getConnections();

                // Every connection of the previous stop that leads to the current stop is
                // processed in turn, and each one adds its own time.
                for (int k = 0; k < connectionArray.size(); k++) {
                    Connection nextConnection = connectionArray.get(k);
                    if (nextConnection.getConnection().contentEquals(current.getLineId())) {
                        String connection = nextConnection.getLineId();

                        // inner legs pass the previous connection, first and last pass their own
                        String segmentPrev = j != 0 && j != legs.size() - 1 ? connectionPrev : connection;

                        // The "909"/"403" pair, in either direction, costs a flat 15 instead of a
                        // lookup.
                        if (previous.getLineId().equalsIgnoreCase("909") && current.getLineId().equalsIgnoreCase("403") ||
                                previous.getLineId().equalsIgnoreCase("403") && current.getLineId().equalsIgnoreCase("909"))
                            totalCost += 15;
                        else
                            totalCost += Integer.parseInt((calcSegmentTime(previous.getLineId(), current.getLineId(), previous, current, connection, segmentPrev)));
                        // Change detection runs only when the previous stop's pathNote is not "0".
                        // Two lines count as continuous when either one is the other's linked line
                        // id in its Service.
                        if (!previous.getPathNote().equals("0")) {
                            Service service = routeDb.getServices().get(connection);
                            String stationsServedNext = service.getLinkedLineId();
                            // A change needs an earlier pair and a line id that differs from the
                            // previous pair's.
                            if (j != 0 && !connectionPrev.equals(connection)) {

                                service = routeDb.getServices().get(connectionPrev);
                                String stationsServedPrev = service.getLinkedLineId();
                                // When neither line is linked to the other, the line being left is
                                // recorded on the leg and a change is counted. At "Karkarduma" it
                                // counts only when startStation is set and differs from
                                // endStation; at "Anand Vihar" only when endStation is set and
                                // differs from startStation.
                                if (!connectionPrev.equals(stationsServedNext) && !connection.equals(stationsServedPrev)) {

                                    leg.addStationId(connectionPrev);
                                    stationName = previous.getName();
                                    if(previousStationLine.equals("Karkarduma")){
                                        if(!startStation.isEmpty() && !endStation.equals(startStation))
                                        route.setChanges(route.getChanges() + 1);
                                    }
                                    else if(previousStationLine.equals("Anand Vihar")){
                                        if(!endStation.isEmpty() && !endStation.equals(startStation))
                                            route.setChanges(route.getChanges() + 1);
                                    }
                                    else if (!connection.equals(connectionPrev))
                                        route.setChanges(route.getChanges() + 1);

                                }

                                // A Stop marking the switch is recorded when the lines are linked
                                // either way, share a linked id other than "-1", or when no
                                // earlier line is known and the stop has pathNote "1". Its name is
                                // stationName, which changes only when a change is counted above,
                                // so it can hold an earlier stop's name.
                                if (connectionPrev.equals(stationsServedNext)
                                        || !stationsServedPrev.equals("-1") && !stationsServedNext.equals("-1") && stationsServedPrev.equals(stationsServedNext)
                                        || connectionPrev.equals("") && previous.getPathNote().equals("1"))
                                {
                                    Stop stop = new Stop();
                                    stop.setName(stationName);
                                    stop.setFromLineId(connectionPrev);
                                    stop.setToLineId(connection);
                                    route.addStop(stop);
                                }
                            }
                        }

                        // On entering lineCodeA the boarding stop id is stored, with "909"
                        // recorded as "403"; reaching the destination while on that line stores
                        // the destination as an exit. Leaving the line stores the stop id as an
                        // exit. calcTravelTime pairs these lists by index.
                        if (connection.contentEquals(lineCodeA)) {
                            crossesLineA = true;
                            if (!connectionPrev.contentEquals(lineCodeA))
                                lineIdsA.add(nextConnection.getId().equalsIgnoreCase("909") ? "403" : nextConnection.getId());
                            if (nextConnection.getId().equals(destCode) || nextConnection.getConnection().equals(destCode))
                                lineIdsB.add(destCode.equalsIgnoreCase("909")?"403":destCode);
                        }
                        else {
                            if (connectionPrev.contentEquals(lineCodeA))
                                lineIdsB.add(nextConnection.getId().equalsIgnoreCase("909") ? "403" : nextConnection.getId());
                        }

                        // The same bookkeeping for lineCodeB in lineIdsC and lineIdsD, without the
                        // "909" mapping.
                        if (connection.contentEquals(lineCodeB)) {
                            crossesLineB = true;
                            if (!connectionPrev.contentEquals(lineCodeB))
                                lineIdsC.add(nextConnection.getId());
                            if (nextConnection.getId().equals(destCode) || nextConnection.getConnection().equals(destCode))
                                lineIdsD.add(destCode);
                        }
                        else {
                            if (connectionPrev.contentEquals(lineCodeB))
                                lineIdsD.add(nextConnection.getId());
                        }

                        // Each leg records the line id it is left on, and the last leg also gets
                        // the line id it is reached by.
                        leg.addStationId(connection);

                        if (j == legs.size() - 2)
                            legs.get(j + 1).addStationId(connection);
                        // connectionPrev carries this pair's line into the next pair's change
                        // test.
                        connectionPrev = connection;

                    }
                }
            }

            // True when any leg's stop name is "Kaushambi"; it decides which correction rule below
            // applies.
            boolean flagKaushambi=false;

            for (int f = 0; f < legs.size(); f++) {
                Line ln = legs.get(f).getLine();
                String name = ln.getName();
                name.equals("Akshardham");
                if (name.equals("Kaushambi"))
                    flagKaushambi=true;

            }

            boolean hasIpExtension=false;
            boolean hasAnandVihar=false;
            boolean hasKarkarduma=false;
            boolean hasPreetVihar=false;
            boolean hasKaushambi=false;
            boolean hasKarkardumaCourt=false;
            // The flags build up as legs are scanned. The first rule whose stops have all been
            // seen and whose marker order fits subtracts its amount once and ends the scan: 2 for
            // the four-stop group with "348" after "349"; 1 without "Kaushambi" for the three-stop
            // group in that same order; 2 with "Kaushambi" for its four-stop group with "348"
            // before "349".
            for(int p=0;p<legs.size();p++){
                Line ln = legs.get(p).getLine();
                String name = ln.getName();
                switch(name){
                    case "IP Extension":hasIpExtension=true;break;
                    case "Anand Vihar":hasAnandVihar=true;break;
                    case "Karkarduma":hasKarkarduma=true;break;
                    case "Preet Vihar":hasPreetVihar=true;break;
                    case "Kaushambi":hasKaushambi=true;break;
                    case "Karkarduma Court":hasKarkardumaCourt=true;break;
                }

                // Once the first group is complete, the else branches are no longer reached, even
                // when the marker order keeps this rule from applying.
                if(hasIpExtension && hasAnandVihar && hasKarkarduma && hasPreetVihar){
                    if(startMarkerIndex > endMarkerIndex) {
                        route.setChanges(route.getChanges() - 2);
                        break;
                    }
                }
                else if(!flagKaushambi){
                    if(hasAnandVihar && hasKarkarduma && hasPreetVihar){
                        if(startMarkerIndex>endMarkerIndex) {
                            route.setChanges(route.getChanges() - 1);
                            break;
                        }
                    }
                }
                else{
                    if(hasKarkardumaCourt && hasKarkarduma && hasAnandVihar && hasKaushambi){
                        if(startMarkerIndex<endMarkerIndex) {
                            route.setChanges(route.getChanges() - 2);
                            break;
                        }
                    }
                }
            }

            // Corrections can take the count below zero, so it is clamped to 0.
            if(route.getChanges()<0)
                route.setChanges(0);

            // Routes with more than 4 changes are removed, and i steps back so the route that
            // shifts into slot i is not skipped.
            if(route.getChanges()>4){
                finalRoutes.remove(i);
                i=i-1;
            }

            else{
            // Each change adds 5 minutes, and extraMinutes adds whole multiples of 60. A base of
            // 42 with extraMinutes of 150 and 2 changes gives 42 + 2 + 10 = 54.
            totalCost += (extraMinutes / 60) + (route.getChanges() * 5);
            // Totals of 1300 or more drop the route. The fare uses the search's own origin and
            // destination codes, and it must be set here, after this route's leg loop, because
            // setSegmentTime reads the flags and lineIds lists that loop filled.
            if (totalCost < 1300) {
                route.setTime(totalCost + "");
                route.setStopCount((legs.size() - 1) + "");
                setSegmentTime(originCode, destCode, route);
                continue;
            }
            finalRoutes.remove(i);
            i = i - 1;
            }
            totalCost = 0;
            extraMinutes = 0;

        }

    }

    /**
     * Prepares the search task by initialising required arrayLists and starts the route search
     * from the origin to the destination.
     */
    public void prepareSearch() {
        // The stack starts with only the origin; the searches push stops onto it and pop them off.
        final LinkedList<String> stack = new LinkedList<>();
        // Only directRoutes, candidateRoutes, matchedRoutes and quickRoutes are reset here; the
        // other route lists keep whatever earlier calls added to them.
        if (this.directRoutes == null)
            this.directRoutes = new ArrayList<>();
        else
            this.directRoutes.clear();

        candidateRoutes = new ArrayList<>();

        if (matchedRoutes == null) {
            matchedRoutes = new ArrayList<>();
        } else {
            matchedRoutes.clear();
        }


        if (quickRoutes == null) {
            quickRoutes = new ArrayList<>();
        } else {
            quickRoutes.clear();
        }

        stack.add(originCode);
        searchRoutes(stack, destCode);
    }

    /**
     * Computes the fare string for a route from the journey's two end codes and stores it with
     * setFare. It reads crossesLineA, crossesLineB and lineIdsA to lineIdsD, so it must run after
     * computeCosts's leg loop for the same route.
     */
    private void setSegmentTime(String prevHeadStation, String currentHeadStation, Route route) {
        AppDatabase db = AppDatabase.getInstance(mContext);
        db.open();

        int travelTime;
        // The "909"/"403" pair costs a flat 10; every other pair goes through calcTravelTime with
        // the fare-table and airport queries.
        if (prevHeadStation.equalsIgnoreCase("909") && currentHeadStation.equalsIgnoreCase("403") ||
                prevHeadStation.equalsIgnoreCase("403") && currentHeadStation.equalsIgnoreCase("909"))
            travelTime = 10;
        else
            travelTime = calcTravelTime(prevHeadStation, currentHeadStation, route, new FareTableQuery(), new AirportFareQuery());

        int alternateTime = travelTime;
        // Routes that use lineCodeB add a second lookup over that part with NoidaMetroFareQuery.
        if (crossesLineB)
            alternateTime += calcAlternateTime(prevHeadStation, currentHeadStation, route, new FareTableQuery(), new NoidaMetroFareQuery());

        String string = String.valueOf(alternateTime);

        String startStationId = StationRepository.getInstance(mContext).getService(lineCodeB).getStartStationId();
        int minimum = Integer.parseInt(startStationId);
        String endStationId = StationRepository.getInstance(mContext).getService(lineCodeB).getEndStationId();
        int maximum = Integer.parseInt(endStationId);
        int tTo = Integer.parseInt(currentHeadStation);
        int tFrom = Integer.parseInt(prevHeadStation);
        // Each end that is "353" while the other end lies in the lineCodeB range takes 10 off, so
        // a total of 50 from "353" to an in-range stop becomes 40.
        if (prevHeadStation.contentEquals("353") && tTo >= minimum && tTo <= maximum)
            string = String.valueOf(Integer.parseInt(string) - 10);
        if (currentHeadStation.contentEquals("353") && tFrom >= minimum && tFrom <= maximum)
            string = String.valueOf(Integer.parseInt(string) - 10);

        // A total of exactly 0 is shown as "N/A".
        if (string.equalsIgnoreCase("0"))
            string = "N/A";
        route.setFare(string);

        db.close();
    }

    /**
     * Chooses a search strategy from the lines serving the last stop in the stack and the
     * destination, and fills the final routes.
     *
     * @param stackk   A stack containing all visited nodes.
     * @param destCode The destination station's code.
     */
    private void searchRoutes(LinkedList<String> stackk, String destCode) {
        // Platform line codes of the current stop and of the destination. Any code in both sets
        // common, and the last shared code found becomes commonJunction.
        ArrayList<String> array1 = new ArrayList<>();
        ArrayList<String> array2 = new ArrayList<>();


        for (int i = 0; i < routeDb.getLine(stackk.getLast()).getPlatforms().size(); i++) {
            array1.add(routeDb.getLine(stackk.getLast()).getPlatforms().get(i).getLineCode());
        }

        for (int i = 0; i < routeDb.getLine(destCode).getPlatforms().size(); i++) {
            array2.add(routeDb.getLine(destCode).getPlatforms().get(i).getLineCode());
        }

        boolean common = false;

        for (int i = 0; i < array1.size(); i++) {
            for (int j = 0; j < array2.size(); j++) {
                if (array1.get(i).equals(array2.get(j))) {
                    commonJunction = array1.get(i);
                    common = true;
                }
            }
        }


        // Each of the next two branches makes four tests on the origin's line id, the
        // destination's line id and the two ends' first platform codes, sending the "18", "19",
        // "20" and "301" cases to collectLineRoutes before the shared-code test is reached.
        String lastLineId= routeDb.getLine(destCode).getLineId();
        String firstLineId= routeDb.getLine(originCode).getLineId();
        String startPlatformId = routeDb.getLine(originCode).getPlatforms().get(0).getLineCode();
        String endPlatformId = routeDb.getLine(destCode).getPlatforms().get(0).getLineCode();

        if ((firstLineId.equals("301") && endPlatformId.equals("19"))
                || (startPlatformId.equals("19") && endPlatformId.equals("18"))
                || (startPlatformId.equals("18") && endPlatformId.equals("19"))
                || (lastLineId.equals("301") && startPlatformId.equals("19"))) {
            collectLineRoutes(stackk, destCode, "19");
        }

        else if((firstLineId.equals("301") && endPlatformId.equals("20"))
                ||(startPlatformId.equals("20") && endPlatformId.equals("18"))
                ||(startPlatformId.equals("18") && endPlatformId.equals("20"))
                ||(lastLineId.equals("301") && startPlatformId.equals("20"))
        ) {
            collectLineRoutes(stackk, destCode, "20");
        }
        else if(!common) {

            boolean lastStopIsPlainStop=isLastPlainStop(stackk);
            boolean destIsPlain=isPlainStop(destCode);

            // Both ends have pathNote "1": segment search, ranking and selection, and the selected
            // routes become the final routes.
            if(lastStopIsPlainStop && destIsPlain){
                collectKnownRoutes(stackk,destCode);
                addSortedKnownRoutes();
                rankRouteCandidates();
                selectRoutes();
                finalRoutes.clear();
                finalRoutes.addAll(selectedRoutes);
                return;
            }

            LinkedList<String> stackb = new LinkedList<>();
            stackb.add(destCode);
            // Otherwise, search outward from both ends to their nearest pathNote "1" stops.
            collectDirectRoutes(stackk);
            collectSecondaryRoutes(stackb);

            // No shared end stop: join the first and second legs through quick routes, rank and
            // select, then add the origin and destination pieces and combine them.
            if (!hasSharedJunction()) {
                linkFirstAndSecondLegs();
                addSortedQuickRoutes();
                rankRouteCandidates();
                selectRoutes();
                //leg from the origin to the start of each selected route
                for (int i = 0; i < selectedRoutes.size(); i++) {

                    collectSpecialLineRoutes(stackk, selectedRoutes.get(i).getLegs().get(0).getLine().getLineId(), routeDb.getLine(originCode).getPlatforms().get(0).getLineCode());
                }
                //leg from the end of each selected route to the destination
                for (int i = 0; i < selectedRoutes.size(); i++) {
                    String endLine = selectedRoutes.get(i).getLegs().get(selectedRoutes.get(i).getLegs().size() - 1).getLine().getLineId();
                    String endCode = routeDb.getLine(destId).getPlatforms().get(0).getLineCode();
                    stackb.clear();
                    stackb.add(endLine);
                    collectLineRoutesC(stackb, destId, endCode);
                }
                combineRoutes();

            } else {
                // A shared end stop: origin to junctionCode, then junctionCode to destination,
                // merged into one route.
                collectRightRoutes(stackk);
                LinkedList<String> stackl = new LinkedList<>();
                stackl.add(junctionCode);
                collectOtherRoutesFor(stackl, destCode);
                mergeRightAndOther();
            }
            // These branches set finalRoutes themselves, so they return before addRouteSnapshot.
            return;
        }
        else {
            // A shared platform code: one search along commonJunction, whose stitched path becomes
            // the snapshot.
            collectMatchedRoutes(stackk, destCode);
        }
        // Reached after the "19"/"20" branches and the shared-code branch; currentPath holds the
        // stitched path and is added to finalRoutes.
        addRouteSnapshot();
    }


    /**
     * {@code AsyncTask} that runs the route search, the cost calculation and the pruning in the
     * background and hands the routes to the listener.
     */
    private class RouteSearchTask extends AsyncTask<Void, Void, Void> {

        /**
         * Searches the routes, computes their costs and prunes them.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            // The order matters: computeCosts prices the routes that prepareSearch found, and
            // pruneRoutes trims the costed, filtered list.
            prepareSearch();
            computeCosts();
            pruneRoutes(finalRoutes);
            return null;
        }

        /**
         * After all possible routes are formed, the routes must be passed on to the class implementing
         * {@link JourneyListener}.
         *
         * @param v Unused result.
         */
        @Override
        protected void onPostExecute(Void v) {
            // Runs on the main thread after doInBackground; with no listener set, the routes are
            // not delivered.
            super.onPostExecute(v);

            if (listener != null) {
                listener.onJourneysLoaded(finalRoutes);
            }
        }
    }
}
