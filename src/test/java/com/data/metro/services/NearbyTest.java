/*
 * Runs the nearby-stations and nearby-cabs screens against a local MetroServices server that is
 * started before each test and stopped after it. openApp points the metro.cabs.url system property
 * at that server, and stopServer restores the earlier value so one test's address never leaks into
 * another. searchAddress and cabsAtStation open a drawer item and walk the steps a user would
 * take. markers and row then turn the resulting views into strings for the assertions.
 */
package com.data.metro.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.data.metro.stubs.MetroServices;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.DataTestBase;

/**
 * Drawer item 4, the nearest stations to an address, and item 5, the cabs near a station, with the
 * geocoder shadow and the local cab server standing in for the outside services.
 */
public class NearbyTest extends DataTestBase {
    private MetroServices server;
    private String cabsUrl;
    private MenuActivity menu;

    @Before
    public void openApp() throws Exception {
        // Port 0 lets the server take any free port, which getPort then reports for the URL.
        server = MetroServices.start(0);
        // The earlier value is kept so stopServer can put it back.
        cabsUrl = System.getProperty("metro.cabs.url");
        System.setProperty("metro.cabs.url", "http://127.0.0.1:" + server.getPort() + "/cabs");
        // Location access is granted by default; the refusal test revokes it.
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idle();
    }

    @After
    public void stopServer() {
        server.stop();
        // System.setProperty throws on a null value, so an absent earlier value is restored by
        // clearing the property.
        if (cabsUrl == null)
            System.clearProperty("metro.cabs.url");
        else
            System.setProperty("metro.cabs.url", cabsUrl);
    }

    @Test
    public void anAddressGivesItsThreeNearestStationsInOrder() {
        searchAddress("city museum");
        // The first marker is the found address itself, then the three nearest stations with
        // distances in ascending order.
        assertEquals("[City Museum, Museum Road, Central (0.63 km), Bravo Market (0.69 km), Golf Course (0.72 km)]",
                markers(menu.findViewById(R.id.search_by_address_map)).toString());
    }

    @Test
    public void anAddressNotFound() {
        searchAddress("Nowhere Lane");
        assertEquals("Address not found in Delhi-NCR", ShadowToast.getTextOfLatestToast());
        // An empty list means not even the searched address is drawn after a failed lookup.
        assertEquals(0, markers(menu.findViewById(R.id.search_by_address_map)).size());
    }

    @Test
    public void anAddressWithTheLocationPermissionRefusedDrawsNothing() {
        // Refused after openApp granted it, so only this test runs without location access.
        shadowOf((Application) ctx).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        searchAddress("city museum");
        assertEquals(0, markers(menu.findViewById(R.id.search_by_address_map)).size());
    }

    @Test
    public void cabsNearAStationFromTheServer() {
        ListView cabs = cabsAtStation(10);
        // Each row is one provider with its options and their timings, in the order row() reads
        // them.
        assertEquals(3, cabs.getAdapter().getCount());
        assertEquals("Ola Mini 11 Sedan 6 SUV 16", row(cabs, 0));
        assertEquals("Uber Go 9 Premier 12 XL 16", row(cabs, 1));
        assertEquals("Taxi For Sure Hatchback 6 Sedan 16", row(cabs, 2));
    }

    @Test
    public void anOptionsTapStartsTheStorePageWhenTheAppIsAbsent() {
        ListView cabs = cabsAtStation(10);
        // Takes the first option of row 1. Its app is not installed on the test device, so the tap
        // falls back to a store page opened with ACTION_VIEW.
        View row = cabs.getAdapter().getView(1, null, cabs);
        ((ViewGroup) row.findViewById(R.id.cablist)).getChildAt(0).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://market.android.com/details?id=com.ubercab", started.getDataString());
    }

    /** Types the address and presses the keyboard's action key. */
    private void searchAddress(String address) {
        openDrawerItem(menu, 4);
        AutoCompleteTextView input = (AutoCompleteTextView) menu.findViewById(R.id.autocompletetext_search);
        input.setText(address);
        // Masking the IME options keeps only the action bits, the same code the keyboard's action
        // key would send.
        input.onEditorAction(input.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        idle();
    }

    /** Picks the station at the given place in the picker's list on the "At a Station" tab. */
    private ListView cabsAtStation(int position) {
        openDrawerItem(menu, 5);
        ViewPager pager = (ViewPager) menu.findViewById(R.id.pager);
        // Page 1 is the "At a Station" tab.
        pager.setCurrentItem(1);
        idle();
        // ViewPager children need not follow page order, so the page used is whichever child holds
        // the station list button.
        View page = pager.getChildAt(1).findViewById(R.id.btn_from_station_list) != null
                ? pager.getChildAt(1) : pager.getChildAt(0);
        page.findViewById(R.id.btn_from_station_list).performClick();
        // The button starts the picker for a result, and the test builds StationActivity from that
        // same request.
        Intent request = shadowOf(menu).getNextStartedActivity();
        StationActivity picker = Robolectric.buildActivity(StationActivity.class, request).setup().get();
        idle();
        ListView stations = (ListView) picker.findViewById(R.id.stations_list);
        stations.performItemClick(stations.getAdapter().getView(position, null, stations), position, position);
        // Handing the picker's result code and intent back to the menu completes the round trip
        // the system would make.
        shadowOf(menu).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Advancing the main looper by one second of clock time lets work posted with a delay
        // after the result run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (ListView) page.findViewById(R.id.cab_list);
    }

    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // The string starts with the provider name, then adds each option's name and timing, all
        // separated by single spaces.
        StringBuilder text = new StringBuilder(((TextView) row.findViewById(R.id.cab_name)).getText());
        ViewGroup options = (ViewGroup) row.findViewById(R.id.cablist);
        for (int i = 0; i < options.getChildCount(); i++)
            text.append(' ').append(((TextView) options.getChildAt(i).findViewById(R.id.taxi_name)).getText())
                    .append(' ').append(((TextView) options.getChildAt(i).findViewById(R.id.cab_timing)).getText());
        return text.toString();
    }

    /** The map's markers, as the map view shows them: each an image described by its title. */
    private static List<CharSequence> markers(View view) {
        List<CharSequence> titles = new ArrayList<>();
        // The root's own description comes first, then its children depth first, so the list
        // follows the view tree's order.
        if (view.getContentDescription() != null)
            titles.add(view.getContentDescription());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                titles.addAll(markers(((ViewGroup) view).getChildAt(i)));
        return titles;
    }
}
