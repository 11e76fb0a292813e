/*
 * Drives the route search screen of MenuActivity through Robolectric. Each test calls start() to
 * build the activity, then uses the helpers to fill the station fields, set a date through the
 * real picker dialog, press search and open the results. The search button only records an intent,
 * so searchRoute builds AllResultsActivity from that intent itself. shown() flattens a view tree
 * into one line of visible text, which the assertions compare. The screen and menu fields are
 * shared by the helpers and are set anew by start(), so start() must run first in every test.
 */
package com.data.metro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.data.metro.services.fragments.SearchRouteFragment;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppData;
import unnamed.DataTestBase;
import unnamed.DatePickerFragment;

/**
 * Journey planning from the route search screen: stations typed or picked from the station list,
 * a date from the picker, the search, the results and a route's details.
 */
public class JourneySearchTest extends DataTestBase {
    private ActivityController<MenuActivity> screen;
    private MenuActivity menu;

    @Test
    public void plansAJourneyAcrossTheInterchange() {
        start();
        // ahead(false) gives a plain weekday that is neither today, tomorrow nor a fixed holiday,
        // so the normal fare applies.
        pickDate(ahead(false));
        AllResultsActivity results = searchRoute("Alpha Park", "Fox Hill");
        ListView cards = (ListView) results.findViewById(R.id.results_list);
        assertEquals(1, cards.getAdapter().getCount());
        View card = cards.getAdapter().getView(0, null, cards);
        // shown() puts a space before each text, so the joined card begins with a space that
        // trim() removes; the words follow the order of the card's view tree.
        assertEquals("₹25 Fare 13 Minutes 4 Stops 1 Switch Alpha Park Towards Juliet Square Central Towards Fox Hill Fox Hill",
                shown(card).trim());

        // The click also stores the chosen route in AppData.currentRoute, the shared field the
        // fare check below reads.
        cards.performItemClick(card, 0, 0);
        // getNextStartedActivity consumes the recorded intent, so a later call sees only newer
        // starts.
        Intent details = shadowOf(results).getNextStartedActivity();
        assertEquals(RouteDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("25", AppData.currentRoute.getFare());
    }

    @Test
    public void sundaysAndFixedHolidaysTakeTheHolidayFare() {
        start();
        Calendar sunday = Calendar.getInstance();
        sunday.set(2100, Calendar.MARCH, 7); // a Sunday past February 2100, whose weekday the picker once got wrong
        pickDate(sunday);
        AllResultsActivity results = searchRoute("Alpha Park", "Fox Hill");
        assertEquals("Sunday", results.getSupportActionBar().getTitle());
        assertTrue(shown(results.getWindow().getDecorView()).contains("₹15 Fare"));

        // 26 January (on a weekday), kept while the destination is picked from the station list
        Calendar holiday = Calendar.getInstance();
        // Starting from next year keeps the date in the future, and the loop adds whole years
        // until the day is not a Sunday, so the holiday rule and not the Sunday rule sets the
        // fare.
        holiday.set(holiday.get(Calendar.YEAR) + 1, Calendar.JANUARY, 26);
        while (holiday.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
            holiday.add(Calendar.YEAR, 1);
        pickDate(holiday);
        // The field shows day and month without leading zeros and counts months from 1, while
        // Calendar counts them from 0.
        String date = "26/1/" + holiday.get(Calendar.YEAR);
        // Clearing the destination first means the value checked below can only have come from the
        // station list.
        field(R.id.to_station).setText("");
        menu.findViewById(R.id.btn_to_station_list).performClick();
        idle();
        pickStation("Fox Hill");
        assertEquals("Fox Hill", field(R.id.to_station).getText().toString());
        // The date picked before opening the list must survive the trip to the list and back.
        assertEquals(date, field(R.id.date_picker).getText().toString());
        // searchRoute types both stations again, so the values left in the fields do not matter
        // here.
        results = searchRoute("Alpha Park", "Fox Hill");
        assertEquals(date + " (Holiday)", results.getSupportActionBar().getSubtitle());
        assertTrue(shown(results.getWindow().getDecorView()).contains("₹15 Fare"));
    }

    @Test
    public void showsTheMessagesInsteadOfSearching() {
        start();
        String[][] cases = {
                {"", "", "Please select source and destination stations"},
                {"Alpha Park", "", "Please select a destination station"},
                {"Nowhere", "Fox Hill", "Please select a source station"},
                {"Fox Hill", "Fox Hill", "Source and destination cannot be the same"},
                // station 353 and line 25's first station, 1001, are joined by a footbridge
                {"Juliet Square", "Kilo Bridge", "No metro available for this route."},
                {"Kilo Bridge", "Juliet Square", "No metro available for this route."}};
        // Every case reuses the same screen. The toast must be the latest one shown and no
        // activity may have started, so a case that wrongly searched fails on the second check.
        for (String[] c : cases) {
            field(R.id.from_station).setText(c[0]);
            field(R.id.to_station).setText(c[1]);
            menu.findViewById(R.id.btn_search_route).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(menu).getNextStartedActivity());
        }
    }

    /** Shown in place of the drawer's route search, to see which station the list hands it. */
    public static class RouteSearch extends SearchRouteFragment {
        /**
         * Last station id handed to setFromStation, recorded before the normal handling runs.
         */
        String station;

        @Override
        public void setFromStation(String stationId) {
            station = stationId;
            super.setFromStation(stationId);
        }
    }

    @Test
    public void aStationPickedFromAFilteredListIsTheOneShown() {
        start();
        RouteSearch routeSearch = new RouteSearch();
        // Puts this subclass in the content so the id the station list passes can be read
        // afterwards.
        menu.showFragment(routeSearch);
        idle();
        menu.findViewById(R.id.btn_from_station_list).performClick();
        idle();
        MenuItem search = shadowOf(menu).getOptionsMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("park", false);
        pickStation("Mike Park");
        assertEquals("Mike Park", field(R.id.from_station).getText().toString());
        // The id must belong to the station shown, not to whichever station sits at that position
        // in the unfiltered list.
        assertEquals("1003", routeSearch.station);

        // Back from another app, the list shows every station again.
        menu.findViewById(R.id.btn_to_station_list).performClick();
        idle();
        search = shadowOf(menu).getOptionsMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("park", false);
        // Pausing and resuming acts as leaving and returning; Delta Road does not contain the
        // query, so it can only be picked if the filter was dropped.
        screen.pause().resume();
        pickStation("Delta Road");
        assertEquals("Delta Road", field(R.id.to_station).getText().toString());
    }

    private void start() {
        // setup() takes the activity through create, start and resume before any view is touched.
        screen = Robolectric.buildActivity(MenuActivity.class).setup();
        menu = screen.get();
        idle();
    }

    private AutoCompleteTextView field(int id) {
        return (AutoCompleteTextView) menu.findViewById(id);
    }

    /** A day at least two days ahead (so neither Today nor Tomorrow), a Sunday or not, and no fixed holiday. */
    private static Calendar ahead(boolean sunday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        // Moves one day at a time until the Sunday test matches the argument and the day of month
        // is none of the holiday days; asking for a weekday when two days ahead is a Sunday gives
        // the Monday after it.
        while ((day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) != sunday
                || day.get(Calendar.DAY_OF_MONTH) == 26 || day.get(Calendar.DAY_OF_MONTH) == 15 || day.get(Calendar.DAY_OF_MONTH) == 2)
            day.add(Calendar.DAY_OF_MONTH, 1);
        return day;
    }

    private void pickDate(Calendar day) {
        menu.findViewById(R.id.date_picker).performClick();
        idle();
        // The dialog is reached through its fragment, which is found by the tag DatePickerFragment
        // is shown under.
        DatePickerDialog dialog = (DatePickerDialog) ((DialogFragment) menu.getSupportFragmentManager()
                .findFragmentByTag(DatePickerFragment.class.getName())).getDialog();
        // Calendar and DatePickerDialog both count months from 0, so the values pass straight
        // through.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button hands the date to the screen; updateDate alone only moves the
        // dialog.
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void pickStation(String name) {
        idle();
        ListView list = (ListView) menu.findViewById(R.id.stations_list);
        // Each row is rendered and matched by contained text, so the name need not be the row's
        // whole text; every matching row is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (shown(list.getAdapter().getView(i, null, list)).contains(name))
                list.performItemClick(null, i, i);
        idle();
    }

    private AllResultsActivity searchRoute(String from, String to) {
        field(R.id.from_station).setText(from);
        field(R.id.to_station).setText(to);
        menu.findViewById(R.id.btn_search_route).performClick();
        // The click only records the intent; building the results activity from it runs the search
        // the way the system would.
        AllResultsActivity results = Robolectric.buildActivity(AllResultsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        idle();
        return results;
    }

    /** The texts of the visible TextViews, in order. */
    private static String shown(View view) {
        // A view that is not visible hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE)
            return "";
        // Example: a TextView showing "Fare" adds " Fare", and an empty one adds nothing, so blank
        // fields leave no double spaces.
        String text = view instanceof TextView && ((TextView) view).length() > 0 ? " " + ((TextView) view).getText() : "";
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text += shown(((ViewGroup) view).getChildAt(i));
        return text;
    }
}
