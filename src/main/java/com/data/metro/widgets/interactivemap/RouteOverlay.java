/*
 * Paints the route over the map drawable. setRouteStations turns the legs into an ordered list of
 * RoutePoints, one per leg, plus hidden bend points taken from a fixed table keyed by a pair of
 * line ids. Each point carries the color of the stretch that ends at it. draw then strokes each
 * stretch on its own in that color and places markers. setBitmaps must come before
 * setRouteStations or setUserLocation, because colored points read startBitmap's size when they
 * are built.
 */
package com.data.metro.widgets.interactivemap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.data.metro.services.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppData;
import unnamed.Line;
import unnamed.MapOverlayBase;
import unnamed.RouteLeg;

/**
 * Draws the map and then, by state: 0 adds nothing, 1 adds a start marker at the user location, 2
 * adds a white wash with the colored route and its markers on top. Markers are drawn only while
 * enabled.
 */
public class RouteOverlay extends MapOverlayBase {

    private Paint routePaint;
    private Path routePath;
    private ArrayList<RoutePoint> routePoints;
    private RoutePoint userLocation;
    private int state = 0;
    protected Bitmap startBitmap;
    protected Bitmap endBitmap;
    protected Bitmap pointBitmap;
    /**
     * Starts at the leg count and rises by one per bend point added, so after a full build it
     * equals routePoints.size() and stationCount - 1 indexes the last point.
     */
    protected int stationCount;
    protected ArrayList<RouteLeg> routeStations;
    private Paint overlayPaint;
    /**
     * Static, so one setting covers every instance.
     */
    protected static boolean markersEnabled;
    /**
     * Bend points keyed "lineId,lineId"; rebuilt on each setRouteStations, so colors written into
     * entries don't carry over to the next route.
     */
    private HashMap<String, RoutePoint> segmentPoints;
    protected Context context;

    public RouteOverlay(Bitmap mapBitmap, Context context) {
        super(mapBitmap);
        this.context = context;
    }

    /**
     * mapX/mapY is the path vertex. drawX/drawY is the marker's top-left corner, set so the start
     * bitmap's center sits on the vertex: map x 1533 with a 40-wide bitmap gives drawX 1513. The
     * three-argument form leaves drawX, drawY and color at 0.
     */
    public class RoutePoint {
        private int mapX;
        private int mapY;
        private int drawX;
        private int drawY;
        private int color;

        private boolean hidden = false;

        public RoutePoint(int mapX, int mapY, boolean hidden) {
            this.mapX = mapX;
            this.mapY = mapY;
            this.hidden = hidden;
        }

        public RoutePoint(int mapX, int mapY, boolean hidden, int color) {
            this.mapX = mapX;
            this.mapY = mapY;
            this.drawX = this.mapX - startBitmap.getWidth() / 2;
            this.drawY = this.mapY - startBitmap.getHeight() / 2;
            this.hidden = hidden;
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    /**
     * Sets the color on the shared table entry and appends it before the current leg's own point,
     * so the bend lies between the previous station and this one.
     */
    private void setSegmentColor(String hitId, int color) {
        RoutePoint segPoint = segmentPoints.get(hitId);
        segPoint.color = color;
        routePoints.add(segPoint);
        stationCount++;
    }

    /**
     * Resolves a color resource id; with no context it returns 0, which is fully transparent.
     */
    private int getColor(int color) {
        if (context != null)
            return context.getResources().getColor(color);
        return 0;
    }

    private void initRoutePath() {

        routePath = new Path();
        routePaint = createRoutePaint();
    }

    /**
     * Point i takes its color from leg i-1's station ids: the second id if there are exactly two,
     * else the first. Example: ids ["a","b"] use "b". The first point keeps color 0. Any exception
     * is printed, and the points added before it are kept.
     */
    private void buildRoutePoints() {

        routePoints = new ArrayList<RoutePoint>();
        try {
            for (int i = 0; i < routeStations.size(); i++) {
                int posX = routeStations.get(i).getLine().getMapX();
                int posY = routeStations.get(i).getLine().getMapY();

                int color = 0;
                if (i != 0) {
                    int j = 0;
                    if (routeStations.get(i - 1).getStationIds().size() == 2)
                        j = 1;
                    color = getColor(AppData.getColorResource(routeStations.get(i - 1).getStationIds().get(j)));
                }

                if (i != 0) {
                    String stationLine1 = routeStations.get(i).getLine().getLineId();
                    String stationLine2 = routeStations.get(i - 1).getLine().getLineId();

                    // The table stores one order of each pair, so both orders are tried; if both
                    // were present, both points would be added.
                    String hitId1 = stationLine1 + "," + stationLine2;
                    String hitId2 = stationLine2 + "," + stationLine1;
                    if (segmentPoints.containsKey(hitId1)) {
                        setSegmentColor(hitId1, color);
                    }
                    if (segmentPoints.containsKey(hitId2)) {
                        setSegmentColor(hitId2, color);
                    }
                }

                routePoints.add(new RoutePoint(posX, posY, false, color));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private Paint createRoutePaint() {
        // Stroke width 13 with round joins and caps, so the separately drawn stretches meet
        // without gaps.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); //Create a new paint
        paint.setStyle(Paint.Style.STROKE); //Set the drawing style to STROKE
        paint.setStrokeWidth(13); //Set the stroke width
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        return paint;
    }

    public void setBitmaps(Bitmap startBitmap, Bitmap pointBitmap, Bitmap endBitmap) {
        this.startBitmap = startBitmap;
        this.pointBitmap = pointBitmap;
        this.endBitmap = endBitmap;
    }

    public void setMarkersEnabled(boolean states) {
        markersEnabled = states;
    }

    /**
     * Point for the single start marker drawn in state 1.
     */
    public void setUserLocation(Line station) {

        userLocation = new RoutePoint(station.getMapX(), station.getMapY(), false, 0);
    }

    public void setState(int state) {

        this.state = state;
    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);

        switch (state) {
            case 0:
                break;

            case 1:
                if (markersEnabled && startBitmap != null && mapPaint != null && userLocation != null)
                    canvas.drawBitmap(startBitmap, userLocation.drawX, userLocation.drawY, mapPaint);
                break;

            case 2:
                canvas.drawPaint(overlayPaint);

                // Each stretch is drawn alone in its end point's color and the path is reset, so
                // one color never repaints earlier stretches. At i = 0 the stretch has zero length
                // and color 0, so nothing shows.
                routePath.moveTo(routePoints.get(0).mapX, routePoints.get(0).mapY);
                for (int i = 0; i < routePoints.size(); i++) {

                    routePath.lineTo(routePoints.get(i).mapX, routePoints.get(i).mapY);

                    routePaint.setColor(routePoints.get(i).getColor());
                    canvas.drawPath(routePath, routePaint);

                    // Reset the path
                    routePath.reset();
                    routePath.moveTo(routePoints.get(i).mapX, routePoints.get(i).mapY);

                }

                // Index 0 gets the start marker and the last index the end marker. Other points
                // get the point marker unless hidden, so bend points get none.
                if (markersEnabled) {
                    for (int i = 0; i < routePoints.size(); i++) {
                        if (i == 0)
                            canvas.drawBitmap(startBitmap, routePoints.get(0).drawX, routePoints.get(0).drawY, mapPaint);
                        else if (i == stationCount - 1)
                            canvas.drawBitmap(endBitmap, routePoints.get(stationCount - 1).drawX, routePoints.get(stationCount - 1).drawY, mapPaint);
                        else if (!routePoints.get(i).hidden)
                            canvas.drawBitmap(pointBitmap, routePoints.get(i).drawX, routePoints.get(i).drawY, mapPaint);
                    }
                }
                break;
        }
    }

    /**
     * White at alpha 170 of 255 washes out the map under the route.
     */
    public void initOverlayPaint() {
        overlayPaint = new Paint();
        overlayPaint.setColor(context.getResources().getColor(R.color.white));
        overlayPaint.setAlpha(170);
    }

    public int getRouteState() {
        return state;
    }

    /**
     * Fixed image coordinates of hidden bends, one per pair of adjacent lines. A fresh map is made
     * on each call, so earlier color changes are dropped.
     */
    public void loadSegmentPoints() {
        segmentPoints = new HashMap<String, RoutePoint>();

        segmentPoints.put("205,206", new RoutePoint(1533, 486, true));

        segmentPoints.put("225,226", new RoutePoint(1537, 1365, true));
        segmentPoints.put("229,230", new RoutePoint(1369, 1534, true));
        segmentPoints.put("233,234", new RoutePoint(1176, 1537, true));
        segmentPoints.put("215,602", new RoutePoint(1585, 930, true));
        segmentPoints.put("602,603", new RoutePoint(1590, 980, true));
        segmentPoints.put("598,597", new RoutePoint(1666, 698, true));
        segmentPoints.put("212,404", new RoutePoint(1527, 777, true));

        segmentPoints.put("308,309", new RoutePoint(747, 1042, true));
        segmentPoints.put("310,311", new RoutePoint(798, 989, true));
        segmentPoints.put("313,314", new RoutePoint(902, 990, true));

        segmentPoints.put("321,322", new RoutePoint(1210, 688, true));
        segmentPoints.put("327,328", new RoutePoint(1479, 756, true));
        segmentPoints.put("334,335", new RoutePoint(1770, 859, true));
        segmentPoints.put("342,343", new RoutePoint(2026, 1115, true));

        segmentPoints.put("334,345", new RoutePoint(1750, 856, true));

        segmentPoints.put("705,706", new RoutePoint(1243, 1391, true));
        segmentPoints.put("704,705", new RoutePoint(1159, 1393, true));
        segmentPoints.put("703,704", new RoutePoint(1158, 1451, true));
        segmentPoints.put("702,706", new RoutePoint(1261, 1476, true));
        segmentPoints.put("702,231", new RoutePoint(1294, 1477, true));

        segmentPoints.put("909,908", new RoutePoint(1258, 1070, true));
        segmentPoints.put("909,910", new RoutePoint(1313, 1081, true));

        segmentPoints.put("319,905", new RoutePoint(1091, 752, true));
        segmentPoints.put("904,903", new RoutePoint(1214, 611, true));
        segmentPoints.put("902,203", new RoutePoint(1445, 472, true));

        segmentPoints.put("816,817", new RoutePoint(1171, 1133, true));
        segmentPoints.put("1015,1016", new RoutePoint(2285, 1613, true));
    }

    /**
     * With a null route, only the overlay paint is set, and path, table and points stay as before.
     */
    public void setRouteStations(ArrayList<RouteLeg> route) {
        routeStations = route;
        if (routeStations != null) {
            stationCount = routeStations.size();
            initRoutePath();
            loadSegmentPoints();
            buildRoutePoints();
        }

        initOverlayPaint();
    }
}
