/*
 * Shows the metro map as a zoomable image whose drawable is a RouteOverlay, and turns taps into a
 * route. A tap is mapped from screen to image coordinates and matched to a line, whose id is added
 * to selectedStations. The first id puts the overlay in state 1 at that place. A second, different
 * id starts a journey load, and the chosen route's legs go to the overlay in state 2, centered on
 * screen and reported to the listener. setImageBitmap must run before any call that uses
 * routeOverlay. requestRoute and handleTap also call the listener without a null check, so one
 * must be set first.
 */
package com.data.metro.widgets.interactivemap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import com.data.metro.services.R;

import java.util.ArrayList;

import unnamed.JourneyListener;
import unnamed.JourneyLoader;
import unnamed.Line;
import unnamed.MarkerAssets;
import unnamed.Route;
import unnamed.RouteLeg;
import unnamed.StationRepository;
import unnamed.ZoomableImageView;

public class InteractiveMapView extends ZoomableImageView {

    /**
     * Legs of the route on show; setRouteStation hands this same list object to the overlay.
     */
    private ArrayList<RouteLeg> routeStations;
    private RouteOverlay routeOverlay;
    private RouteSelectionListener routeListener;
    /**
     * Ids of hit lines in tap order; only the first two positions drive handleTap.
     */
    private ArrayList<String> selectedStations = new ArrayList<String>();
    private boolean markersVisible = false;
    private Context context;

    Handler handler = new Handler();
    /**
     * While the overlay is in state 2, each run flips the point bitmap between normal and dimmed
     * and reposts itself 500 ms later; once the state is anything else it stops reposting, so
     * blinking ends by itself.
     */
    final Runnable blinkRunnable = new Runnable() {

        @Override
        public void run() {
            if (routeOverlay.getRouteState() == 2) {
                markersVisible = !markersVisible;
                setDrawableMarkers(markersVisible);
                handler.postDelayed(this, 500);
            }
        }
    };

    public InteractiveMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * A Line's map x and y place it on the map. A hit is any point less
     * than one start-bitmap width and height away on each axis, so the hit box is twice the bitmap
     * size. Only the first match is added. If the bitmap isn't loaded yet, a load is started and
     * that line is not tested on this pass.
     */
    private void hitTestStation(float[] point) {

        ArrayList<Line> stations = StationRepository.getInstance(context).getLines();
        if (stations != null) {
            for (int i = 0; i < stations.size(); i++) {

                // Both values are image coordinates, so the point must already be mapped by
                // toImageCoordinates.
                float dx = Math.abs(stations.get(i).getMapX() - point[0]);
                float dy = Math.abs(stations.get(i).getMapY() - point[1]);
                Bitmap bitmap = MarkerAssets.getStartBitmap();
                if (bitmap == null)
                    MarkerAssets.getInstance(context).load();
                else if (dx < bitmap.getWidth() && dy < MarkerAssets.getStartBitmap().getHeight()) {
                    selectedStations.add(stations.get(i).getLineId());
                    break;
                }
            }
        }
    }

    /**
     * Zooms to fit the route and then centers it. The center is the mean of the legs' line
     * positions, and twice the largest distance from it is taken as the route's span. Scale is the
     * overlay's intrinsic width over that span. Example: points (100,100) and (300,100) give
     * center (200,100), largest distance 100 and span 200; a 2000-wide drawable gives scale 10.
     * The runnable is posted to run 100 ms later.
     */
    private void centerRouteOnMap() {

        if (routeStations != null) {
            // Map positions are ints, so the sums are kept as ints and divided as floats below.
            int totalX = 0;
            int totalY = 0;
            float maxDistance = 0;
            for (int i = 0; i < routeStations.size(); i++) {
                totalX += routeStations.get(i).getLine().getMapX();
                totalY += routeStations.get(i).getLine().getMapY();
            }
            float avgX = (float) totalX / routeStations.size();
            float avgY = (float) totalY / routeStations.size();

            for (int i = 0; i < routeStations.size(); i++) {
                int posX = routeStations.get(i).getLine().getMapX();
                int posY = routeStations.get(i).getLine().getMapY();
                float dx = avgX - posX;
                float dy = avgY - posY;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                if (d > maxDistance)
                    maxDistance = d;
            }
            // Radius to diameter, so the whole route, not half of it, fits the width.
            maxDistance *= 2;

            float scale = routeOverlay.getIntrinsicWidth() / maxDistance;

            new Handler().postDelayed(new CenterRouteRunnable(avgX, avgY, scale), 100);
        }
    }

    /**
     * Zooms so that the route spans the view, then pans so that image point (x, y) lands at the
     * view's center. Example: x=500, scale 2 and translation -100 put it at screen x 900. In a
     * 1080-wide view the pan is 540-900 = -360.
     */
    private class CenterRouteRunnable implements Runnable {

        float x;
        float y;
        float zoom;

        public CenterRouteRunnable(float x, float y, float zoom) {
            this.x = x;
            this.y = y;
            this.zoom = zoom;
        }

        @Override
        public void run() {

            // The matrix values are read after zoomTo, so the pan below is computed from the
            // transform in place after the zoom.
            zoomTo(zoom);
            // Read the current transform
            float[] vals = new float[9];
            getImageMatrix().getValues(vals);
            Matrix matrix = getImageMatrix();
            applyMatrix(matrix);

            // Center the map on the point specified
            panBy(
                    -(x * vals[Matrix.MSCALE_X] + vals[Matrix.MTRANS_X]) + getWidth() / 2.0f,
                    -(y * vals[Matrix.MSCALE_Y] + vals[Matrix.MTRANS_Y]) + getHeight() / 2.0f,
                    50);
            // Redraws the view with the new zoom and pan.
            invalidate();
        }
    }

    /**
     * Sets the overlay's static flag, so the change applies to every RouteOverlay.
     */
    public void setMarkersEnabled(boolean states) {
        routeOverlay.setMarkersEnabled(states);
    }

    /**
     * Loads the routes between the two stations using the JourneyLoader and then passes the
     * chosen one on to the RouteSelectionListener
     */
    public void requestRoute(String sourceStation, String destinationStation) {


        // onRouteLoading is called before loading starts; the listener is then told of exactly one
        // chosen route per load.
        final JourneyLoader loader = new JourneyLoader(context, sourceStation, destinationStation);
        routeListener.onRouteLoading();
        loader.startLoading(new JourneyListener() {

            @Override
            public void onJourneysLoaded(ArrayList<Route> journeys) {


                // Only true with two or more journeys; it guards every use of journeys.get(1)
                // below.
                boolean shouldShowTwo = journeys.size() > 1;

                // Journey 0 is forced only with two or more journeys, when its first or last leg
                // lists station id "14" and neither of those two legs is on line "301", "212" or
                // "909".
                boolean shouldShowOne = false;
                if (shouldShowTwo &&
                        (journeys.get(0).getLegs().get(0).getStationIds().contains("14") ||
                                journeys.get(0).getLegs().get(journeys.get(0).getLegs().size() - 1).getStationIds().contains("14"))) {
                    if (!journeys.get(0).getLegs().get(0).getLine().getLineId().contentEquals("301") &&
                            !journeys.get(0).getLegs().get(0).getLine().getLineId().contentEquals("212") &&
                            !journeys.get(0).getLegs().get(0).getLine().getLineId().contentEquals("909") &&

                            !journeys.get(0).getLegs().get(journeys.get(0).getLegs().size() - 1).getLine().getLineId().contentEquals("301") &&
                            !journeys.get(0).getLegs().get(journeys.get(0).getLegs().size() - 1).getLine().getLineId().contentEquals("212") &&
                            !journeys.get(0).getLegs().get(journeys.get(0).getLegs().size() - 1).getLine().getLineId().contentEquals("909"))
                        shouldShowOne = true;
                }

                // Runs before either branch, so any leg of journey 0 on line "909" is reduced to
                // the single station id "23". This feeds the test below and the colors
                // RouteOverlay reads from station ids.
                for (int i = 0; i < journeys.get(0).getLegs().size(); i++) {
                    if (journeys.get(0).getLegs().get(i).getLine().getLineId().contentEquals("909")) {
                        journeys.get(0).getLegs().get(i).getStationIds().clear();
                        journeys.get(0).getLegs().get(i).addStationId("23");
                    }
                }

                if (shouldShowOne) {
                    routeStations = journeys.get(0).getLegs();
                    setRouteStation(routeStations);

                    if (routeListener != null)
                        routeListener.onRouteFound(journeys.get(0));

                } else {
                    // isValid becomes true if any leg of journey 0 lists "14" and is on a line
                    // other than the three excluded ones. With a second journey present, journey 1
                    // is then shown instead. Example: a middle leg listing "14" on another line,
                    // plus two journeys, gives journey 1.
                    boolean isValid = false;
                    for (int i = 0; i < journeys.get(0).getLegs().size(); i++) {
                        if (journeys.get(0).getLegs().get(i).getStationIds().contains("14") &&
                                !journeys.get(0).getLegs().get(i).getLine().getLineId().contentEquals("212") &&
                                !journeys.get(0).getLegs().get(i).getLine().getLineId().contentEquals("301") &&
                                !journeys.get(0).getLegs().get(i).getLine().getLineId().contentEquals("909")) {
                            isValid = true;
                        }
                    }
                    if (isValid && shouldShowTwo) {
                        routeStations = journeys.get(1).getLegs();
                        setRouteStation(routeStations);

                        if (routeListener != null)
                            routeListener.onRouteFound(journeys.get(1));
                    } else {
                        routeStations = journeys.get(0).getLegs();
                        setRouteStation(routeStations);

                        if (routeListener != null)
                            routeListener.onRouteFound(journeys.get(0));
                    }
                }
            }
        });
    }

    /**
     * Maps the pointer that caused the event, not always pointer 0. postTranslate comes after the
     * inverse, so the scroll offsets are added to the result as they are, without scaling.
     */
    final float[] toImageCoordinates(MotionEvent motionEvent) {

        // Get position
        int pointerIndex = motionEvent.getActionIndex();
        float[] coords = {motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex)};

        // Invert the matrix
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);

        // Apply the scroll location transform to the matrix
        inverse.postTranslate(getScrollX(), getScrollY());

        // Use the matrix to map the point from screen to image co-ordinates
        inverse.mapPoints(coords);
        return coords;
    }

    /**
     * Each tap adds at most one id. With two ids and no route shown, some pairs show a message and
     * drop the second id, so the next tap becomes the new destination. A repeated id is dropped in
     * the same way, and any other pair requests a route. While a route is shown, taps keep
     * appending ids and neither branch fires until clearRoute empties the list.
     */
    public void handleTap(MotionEvent motionEvent) {

        // Handle the tap event
        hitTestStation(toImageCoordinates(motionEvent));

        if (selectedStations.size() == 1) {
            routeOverlay.setUserLocation(StationRepository.getInstance(context).getLine(selectedStations.get(0)));
            routeOverlay.setState(1);
            postInvalidate();

            routeListener.onStationSelected();
        }

        if (selectedStations.size() == 2 && routeOverlay.getRouteState() != 2) {

            // Uses the start station of service "25", compared with "353" in either order.
            String sectorMetroId = StationRepository.getInstance(context).getService("25").getStartStationId();
            if ((selectedStations.get(0).contentEquals("353") && selectedStations.get(1).contentEquals(sectorMetroId)) || (selectedStations.get(0).contentEquals(sectorMetroId) && selectedStations.get(1).contentEquals("353"))) {
                Toast.makeText(context, "No metro available for this route.", Toast.LENGTH_SHORT).show();

                selectedStations.remove(1);
            } else if ((selectedStations.get(0).contentEquals("909") && selectedStations.get(1).contentEquals("403"))
                    || (selectedStations.get(0).contentEquals("403") && selectedStations.get(1).contentEquals("909"))) {
                Toast.makeText(context, getResources().getString(R.string.use_footbridge_durgabai_dhuala), Toast.LENGTH_LONG).show();
                selectedStations.remove(1);
            } else if (!selectedStations.get(0).equals(selectedStations.get(1)))
                requestRoute(selectedStations.get(0), selectedStations.get(1));
            else
                selectedStations.remove(selectedStations.size() - 1);
        }
    }

    /**
     * Clears the currently displayed route and the selected stations
     */
    public void clearRoute() {
        // Empties the list in place, which is also the overlay's list. The overlay's state and its
        // already built route points are left as they are.
        if (routeStations != null)
            routeStations.clear();
        selectedStations.clear();
    }

    /**
     * Starts blinking the route's point markers
     */
    public void startBlinking() {

        // Setup blinking
        handler.postDelayed(blinkRunnable, 100);
    }

    /**
     * Stops blinking the route's point markers
     */
    public void stopBlinking() {

        // Remove callbacks
        handler.removeCallbacks(blinkRunnable);
    }

    /**
     * Only the middle point bitmap changes between normal and dimmed; start and end markers stay
     * the same.
     */
    public void setDrawableMarkers(boolean status) {

        if (status)
            routeOverlay.setBitmaps(MarkerAssets.getStartBitmap(), MarkerAssets.getPointBitmap(), MarkerAssets.getEndBitmap());
        else
            routeOverlay.setBitmaps(MarkerAssets.getStartBitmap(), MarkerAssets.getDimmedPointBitmap(), MarkerAssets.getEndBitmap());

        postInvalidate();
    }

    /**
     * Assigns the assets requried by the custom drawable
     */
    public void setImageBitmap(Context context) {

        // Replaces any earlier overlay with a new one in state 0 and with no route. It uses the
        // given context, not the field.
        routeOverlay = new RouteOverlay(MarkerAssets.getMapBitmap(), context);
        routeOverlay.setBitmaps(MarkerAssets.getStartBitmap(), MarkerAssets.getPointBitmap(), MarkerAssets.getEndBitmap());
        setImageDrawable(routeOverlay);
    }

    public void setOnRouteSelectedListener(RouteSelectionListener listener) {
        routeListener = listener;
    }

    /**
     * Sets the route legs that are displayed as the route
     */
    public void setRouteStation(ArrayList<RouteLeg> routeStation) {

        // Order matters: the overlay builds its points, switches to state 2, and is then measured
        // for centering. postInvalidate can be called from any thread.
        routeStations = routeStation;
        routeOverlay.setRouteStations(routeStation);
        routeOverlay.setState(2);
        centerRouteOnMap();
        postInvalidate();
    }

    /**
     * Callbacks in the order they occur: onRouteLoading before a load, onStationSelected after the
     * first selection, and onRouteFound with the chosen route.
     */
    public interface RouteSelectionListener {

        void onRouteFound(Route newJourney);

        void onStationSelected();

        void onRouteLoading();
    }
}
