/*
 * Drives the station screens through Robolectric. The menu activity is built, its drawer item 2 is
 * tapped to show the list, and rows are read by asking the list's adapter for fresh views and
 * pulling TextViews out of them. Clicks on rows and layouts are read back as the next started
 * Intent, which is passed to buildActivity to create the following screen, so each step depends on
 * the one before having started an activity. The controller kept in a field lets a test pause and
 * resume the same menu it opened.
 */
package com.data.metro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.DataTestBase;
import unnamed.StationRepository;

/**
 * Drawer item 2: the station list sorted by distance, a station's information with a sub-screen,
 * and the list as a station picker.
 */
public class StationsTest extends DataTestBase {

    /**
     * Controller for the menu built by openStationList. It is kept in a field so a test can later
     * call pause().resume() on that same activity.
     */
    private ActivityController<MenuActivity> screen;

    /**
     * Builds and sets up MenuActivity and flushes the main looper so loading work can deliver. It
     * then opens the list from the drawer and moves the looper clock 600 ms ahead, past the 500 ms
     * delay, so any fix is applied before rows are read.
     */
    private MenuActivity openStationList() {
        screen = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity menu = screen.get();
        idle();
        openDrawerItem(menu, 2);
        // Location updates start 500 ms after the list is shown.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return menu;
    }

    /**
     * Asks the adapter for a new row view with no convertView, so the text shows the adapter's
     * current data and order rather than what is drawn on screen. If textId is absent from that
     * row, findViewById gives null and the call throws.
     */
    private static String row(ListView list, int position, int textId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    /**
     * Reads a TextView straight from the activity's layout; an id that is not found makes this
     * throw.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Both location permissions are granted and a last known GPS fix is set before the menu is
     * built, so the list finds a fix when it is shown. With that fix the rows are in distance
     * order: Fox Hill is nearest, Golf Course is 1.11 km away, and row 12 being Mike Park means
     * the list holds at least 13 stations.
     */
    @Test
    public void listIsSortedByDistanceFromTheFixAndByNameFromTheSpinner() {
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.63);
        here.setLongitude(77.21);
        here.setTime(System.currentTimeMillis());
        shadowOf(ctx.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MenuActivity menu = openStationList();
        ListView list = (ListView) menu.findViewById(R.id.stations_list);
        assertEquals("Fox Hill", row(list, 0, R.id.station_name));
        assertEquals("Golf Course", row(list, 1, R.id.station_name));
        assertEquals(" 1.11km", row(list, 1, R.id.current_distance));
        assertEquals("Central", row(list, 2, R.id.station_name));
        assertEquals("Underground", row(list, 2, R.id.station_type));
        assertEquals("Mike Park", row(list, 12, R.id.station_name));

        // The action bar's list navigation is the sort picker. Item 1 orders by name, which puts
        // Alpha Park first.
        ActionBar bar = menu.getSupportActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
        bar.setSelectedNavigationItem(1);
        assertEquals("Alpha Park", row(list, 0, R.id.station_name));
        // Pause and resume must keep the chosen name order and not fall back to distance order.
        screen.pause().resume();
        assertEquals("Alpha Park", row(list, 0, R.id.station_name));
    }

    /**
     * Row 2 is Central. Its click starts StationInfoActivity, and replaying that intent gives the
     * info screen the same extras the list sent.
     */
    @Test
    public void junctionInfoOpensItsGatesAndUpClosesBoth() {
        MenuActivity menu = openStationList();
        ListView list = (ListView) menu.findViewById(R.id.stations_list);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent open = shadowOf(menu).getNextStartedActivity();
        StationInfoActivity info = Robolectric.buildActivity(StationInfoActivity.class, open).setup().get();
        assertEquals("Central", text(info, R.id.stationName));
        assertEquals("Underground", text(info, R.id.isUnderGround));
        assertEquals("Junction Point of Red and Green Line", text(info, R.id.onLineStart));
        assertEquals("2", text(info, R.id.avmcount));

        // Tapping the gates row starts StationGates. The intent is kept so it can be paired with
        // the gates result later on.
        info.findViewById(R.id.gates_Layout).performClick();
        Intent gatesIntent = shadowOf(info).getNextStartedActivity();
        StationGates gates = Robolectric.buildActivity(StationGates.class, gatesIntent).setup().get();
        assertEquals("Central", gates.getSupportActionBar().getTitle());
        ListView gateList = (ListView) gates.findViewById(R.id.list_gates);
        assertEquals(2, gateList.getAdapter().getCount());
        assertEquals("Main Road, bus stop", row(gateList, 0, R.id.towards_gate));
        assertEquals("Market Street", row(gateList, 1, R.id.towards_gate));

        // Home finishes the gates screen. Handing its result code and intent back to the info
        // screen must finish that screen too, so going up from the gates closes both.
        shadowOf(gates).clickMenuItem(android.R.id.home);
        assertTrue(gates.isFinishing());
        shadowOf(info).receiveResult(gatesIntent, shadowOf(gates).getResultCode(), shadowOf(gates).getResultIntent());
        assertTrue(info.isFinishing());
    }

    @Test
    public void stationWithoutParkingShowsNotAvailableAndItsRowDoesNothingWhileContactsOpen() {
        // The info screen is opened directly with id 102 and returnHome false, without going
        // through the list.
        Intent open = new Intent(ctx, StationInfoActivity.class).putExtra("id", "102").putExtra("returnHome", false);
        StationInfoActivity info = Robolectric.buildActivity(StationInfoActivity.class, open).setup().get();
        assertEquals("Bravo Market", text(info, R.id.stationName));
        // Bravo Market has neither parking nor an AVM count, so both show Not Available, while its
        // ATM row stays visible.
        assertEquals("Not Available", text(info, R.id.parking_text));
        assertEquals("Not Available", text(info, R.id.avmcount));
        assertEquals(View.VISIBLE, info.findViewById(R.id.atm_available).getVisibility());
        // Clicking the parking row of a station without parking must start nothing.
        info.findViewById(R.id.parking_Layout).performClick();
        assertNull(shadowOf(info).getNextStartedActivity());
        info.findViewById(R.id.contact_Layout).performClick();
        StationContact contact = Robolectric.buildActivity(StationContact.class, shadowOf(info).getNextStartedActivity()).setup().get();
        // Landline and mobile are joined with one space so a single assert checks both.
        assertEquals("000-0000102 90000000102", text(contact, R.id.landline) + " " + text(contact, R.id.mobile));
    }

    @Test
    public void stationWhoseLineIsNotListedStillOpens() {
        // Removing "21" from the repository's services before the screen is built checks that the
        // screen still shows the station's name when that service has no entry.
        StationRepository.getInstance(ctx).getServices().remove("21");
        Intent open = new Intent(ctx, StationInfoActivity.class).putExtra("id", "102").putExtra("returnHome", false);
        StationInfoActivity info = Robolectric.buildActivity(StationInfoActivity.class, open).setup().get();
        assertEquals("Bravo Market", text(info, R.id.stationName));
    }

    @Test
    public void pickerReturnsThePickedNameAndBackReturnsNothing() {
        // The picker is built on its own and not through the menu.
        ActivityController<StationActivity> screen = Robolectric.buildActivity(StationActivity.class).setup();
        StationActivity picker = screen.get();
        idle();
        // A search is left in the box when the user comes back to the list, which shows every station again.
        MenuItem search = shadowOf(picker).getOptionsMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("park", false);
        // After pause and resume the list shows every station again despite the query, so position
        // 3 is Delta Road in the full list.
        screen.pause().resume();
        ListView list = (ListView) picker.findViewById(R.id.stations_list);
        // A row click finishes the picker with RESULT_OK and puts the station's name in the
        // StationName extra.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Delta Road", shadowOf(picker).getResultIntent().getStringExtra("StationName"));

        // A second picker closed with back finishes with RESULT_CANCELED and sets no result
        // intent.
        StationActivity back = Robolectric.buildActivity(StationActivity.class).setup().get();
        idle();
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertNull(shadowOf(back).getResultIntent());
    }
}
