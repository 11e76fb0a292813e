/*
 * Works the interactive metro map with synthetic touches and checks the route panel, then the
 * route details screen with its station list and street map markers. Before each test, resetMap
 * clears static state left by earlier tests, namely the cached MarkerAssets fields and
 * RouteMapFragment.routeSelected, and builds a fresh MenuActivity. tap turns a station's map
 * coordinates into screen coordinates through the map's image matrix. openDetails puts a stored
 * route into AppData.currentRoute before building the details screen.
 */
package com.data.metro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.data.metro.services.fragments.RouteMapFragment;
import com.data.metro.widgets.interactivemap.InteractiveMapView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.AppData;
import unnamed.DataTestBase;
import unnamed.Line;
import unnamed.MarkerAssets;
import unnamed.StationRepository;

/**
 * The metro map of drawer item 1: two taps give a route in the panel, which opens the route's
 * details: its stations, and its markers on the street map.
 */
public class RouteMapTest extends DataTestBase {
    private MenuActivity menu;

    @Before
    public void resetMap() throws Exception {
        // These static fields outlive a test, so they are nulled by reflection to make each test
        // load the map afresh.
        for (String name : new String[]{"instance", "mapBitmap", "startBitmap"}) {
            Field field = MarkerAssets.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // A route left selected by an earlier test would change what the first tap does.
        RouteMapFragment.routeSelected = false;
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idle();
    }

    /** Taps the map where the station's point is shown. */
    private void tap(String stationId) {
        InteractiveMapView map = (InteractiveMapView) menu.findViewById(R.id.interactive_map_view);
        // getLine returns the object that carries the station's position on the map image.
        Line station = StationRepository.getInstance(ctx).getLine(stationId);
        float[] point = {station.getMapX(), station.getMapY()};
        // The image matrix holds the map's current scale and offset, so the point is mapped to the
        // view coordinates where a finger would land.
        map.getImageMatrix().mapPoints(point);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        // Down and up at the same point 50 ms apart make a tap rather than a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Fare, time, stops and changes in the route panel. */
    private String panel() {
        View panel = menu.findViewById(R.id.details);
        return text(panel, R.id.route_fare) + " " + text(panel, R.id.route_time) + " " + text(panel, R.id.route_stops)
                + " " + text(panel, R.id.route_switches) + " " + text(panel, R.id.text_switches);
    }

    @Test
    public void twoTapsShowTheRouteInThePanel() {
        openDrawerItem(menu, 1);
        tap("101");
        // After the first tap the hint asks for the end station.
        assertEquals(menu.getString(R.string.select_end), text(menu.findViewById(R.id.content_frame), R.id.hint));
        tap("202");
        // Fare, time, stops and changes, joined with single spaces as panel() builds them.
        assertEquals("\u20B920 11 3 1 Switch", panel());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.details).getVisibility());

        // Cancel clears the route, so the next tap starts a new one.
        menu.findViewById(R.id.cancel).performClick();
        assertEquals(menu.getString(R.string.select_start), text(menu.findViewById(R.id.content_frame), R.id.hint));
        tap("204");
        tap("1003");
        // With two changes the label becomes plural.
        assertEquals("\u20B945 26 8 2 Switches", panel());

        menu.findViewById(R.id.details).performClick();
        Intent details = shadowOf(menu).getNextStartedActivity();
        assertEquals(RouteDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The stored route must be the one from the last two taps; its leg at index 8 carries line
        // id 1003.
        assertEquals("1003", AppData.currentRoute.getLegs().get(8).getLine().getLineId());
    }

    @Test
    public void mapIsShownAgainOnASecondVisit() {
        openDrawerItem(menu, 1);
        tap("101");
        tap("202");
        // Going to another item and back rebuilds the map fragment.
        openDrawerItem(menu, 2);
        openDrawerItem(menu, 1);

        View screen = menu.getWindow().getDecorView();
        // Drawing the whole screen into a bitmap makes the map view draw, and by then its image
        // must be loaded.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        assertNotNull(((InteractiveMapView) menu.findViewById(R.id.interactive_map_view)).getDrawable());
        assertEquals(View.GONE, menu.findViewById(R.id.progressbar).getVisibility());
        tap("105");
        tap("203");
        // 105 to 203 must give the same panel as 101 to 202 did, showing that taps still reach the
        // map.
        assertEquals("\u20B920 11 3 1 Switch", panel());
    }

    private RouteDetailsActivity openDetails(String from, String to) {
        // loadStored, from the base class, gives the stored routes between the two stations; the
        // first one is used.
        AppData.currentRoute = loadStored(from, to).get(0);
        // No intent is passed, because the details screen is given its route through
        // AppData.currentRoute.
        RouteDetailsActivity details = Robolectric.buildActivity(RouteDetailsActivity.class).setup().get();
        idle();
        return details;
    }

    @Test
    public void detailsListTheStationsWithTheChange() {
        ListView list = (ListView) openDetails("101", "202").findViewById(R.id.route_list);
        StringBuilder rows = new StringBuilder();
        // Only laid-out child rows are read, so every station of the route must fit on the screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int color = ((ColorDrawable) row.findViewById(R.id.line_color).getBackground()).getColor();
            rows.append(text(row, R.id.station_name)).append(color == ctx.getColor(AppData.getLineColorRes("22")) ? "/22" : "/21")
                    .append(row.findViewById(R.id.termianl_flag).getVisibility() == View.VISIBLE ? "* " : " ");
        }
        assertEquals("Alpha Park/21* Bravo Market/21 Central/22* Golf Course/22* ", rows.toString());
    }

    @Test
    public void streetMapMarkersOpenStationInfo() {
        RouteDetailsActivity details = openDetails("101", "202");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) details.findViewById(R.id.pager_strip)).getChildAt(0);
        // Tab 2 of the strip shows the street map.
        tabs.getChildAt(2).performClick();
        idle();

        ViewGroup map = (ViewGroup) details.findViewById(R.id.gmap);
        StringBuilder markers = new StringBuilder();
        for (int i = 0; i < map.getChildCount(); i++)
            if (map.getChildAt(i).getContentDescription() != null)
                markers.append(map.getChildAt(i).getContentDescription()).append(", ");
        assertEquals("Alpha Park, Bravo Market, Central, Golf Course, ", markers.toString());

        // Child 2 is the third marker.
        map.getChildAt(2).performClick();
        TextView label = null;
        for (int i = 0; i < map.getChildCount(); i++)
            if (map.getChildAt(i) instanceof TextView)
                label = (TextView) map.getChildAt(i);
        assertEquals("Central", label.getText().toString());
        label.performClick();
        Intent info = shadowOf(details).getNextStartedActivity();
        assertEquals(StationInfoActivity.class.getName(), info.getComponent().getClassName());
        // The started activity receives the station id as the "id" extra.
        assertEquals("103", info.getStringExtra("id"));
    }
}
