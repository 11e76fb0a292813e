/*
 * Lets the user pick a source and a destination station and a travel date, then starts a route
 * search. Each station field is a text field with suggestions, and a StationTextWatcher resolves
 * the typed name to a station id and sets routeReady. searchRoute checks those ids, blocks some
 * fixed station pairs and passes a Bundle to openResults. The list buttons replace this screen
 * with AllStationsFragment. Its arguments carry the date state and the other field's station,
 * under the same keys that initViews reads back from this fragment's arguments. setTravelDate
 * keeps the day type in AppData, the weekday label and the date text in step with the chosen date.
 */
package com.data.metro.services.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.data.metro.services.MenuActivity;
import com.data.metro.services.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.AppData;
import unnamed.DateSelectListener;
import unnamed.DatePickerFragment;
import unnamed.Analytics;
import unnamed.Line;
import unnamed.ScreenHitBuilder;
import unnamed.StationRepository;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import unnamed.Tracker;

public class SearchRouteFragment extends BaseFragment implements View.OnClickListener, DateSelectListener {
    /**
     * Keys for the navigation Bundle. onClick writes them and initViews reads them back, so the
     * two sides must use the same constants.
     */
    private static final String TEXT_VIEW_ID = "TextViewID";
    private static final String PREV_TEXT_VIEW_ID = "prevTextViewID";
    private static final String PREV_STATION_NAME = "prevStationName";
    private static final String STATION_NAME = "StationName";
    private static final String CHOOSEN_DATE = "choosenDate";
    private static final String WEEK_DAY = "weekDay";
    private static final String NATIONAL_HOLIDAY = "nationalHoliday";
    private static final String SHOWN_ON_DATE = "shownOnDate";
    private static final int FROM_STATION_REQUEST_CODE = 1;

    private AutoCompleteTextView fromStationView, toStationView;
    private ImageButton fromStationListButton, toStationListButton;
    private ImageView fromStationCancel, toStationCancel;
    private AutoCompleteTextView datePicker;
    private RelativeLayout searchRouteButton;
    private String fromStationId, toStationId;
    private StationTextWatcher fromWatcher, toWatcher;
    /**
     * Only afterTextChanged sets this to true: both names must resolve to stations and the two
     * texts must differ. searchRoute shows a toast instead of searching while it is false.
     */
    private boolean routeReady = false;
    /**
     * Names kept across view recreation; onViewCreated writes them back into the fields.
     */
    private String fromStationName = "";
    private String toStationName = "";
    private ArrayAdapter<Line> stationAdapter;
    private Tracker tracker;
    private Calendar calendar;
    /**
     * The month is one-based, because initViews adds 1 to Calendar.MONTH. That matches the month
     * that setTravelDate and updateDateText compare against.
     */
    private int currentYear, currentMonth, currentDay;
    private String dayOfWeek;
    private boolean nationalHoliday;
    private Bundle navigationArgs;
    private String selectedDate;

    private void showToast(String text) {
        Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * Takes a one-based month. Sunday, found by comparing dayName with the localized
     * R.string.sunday, and the three fixed dates give the holiday day type; only the fixed dates
     * set nationalHoliday. For example, day 15 of month 8 gives holiday and nationalHoliday true.
     * The label becomes "today" or "tomorrow" when it fits, and otherwise stays dayName. The
     * tomorrow test only works within the same month and year, so day 1 of the next month keeps
     * its weekday name.
     */
    private void setTravelDate(int year, int month, int day, String dayName) {
        // Reset first because the Sunday branch never sets it. A fixed date that falls on a Sunday
        // takes the first branch and so stays false.
        nationalHoliday = false;
        if (dayName.equalsIgnoreCase(getResources().getString(R.string.sunday))) {
            AppData.setDayType(getResources().getString(R.string.holiday));
        } else if ((day == 26 && month == 1) ||
                (day == 15 && month == 8) ||
                (day == 2 && month == 10)) { //Republic day, Independence day and Gandhi Jayanti
            AppData.setDayType(getResources().getString(R.string.holiday));
            nationalHoliday = true;
        } else {
            AppData.setDayType(getResources().getString(R.string.non_holiday));
        }

        dayOfWeek = dayName;
        if (currentYear == year && currentMonth == month && currentDay == day) {
            dayOfWeek = getResources().getString(R.string.today);
        } else if (currentYear == year && currentMonth == month && currentDay + 1 == day) {
            dayOfWeek = getResources().getString(R.string.tomorrow);
        }
        updateDateText(year, month, day);
    }

    private void updateDateText(int year, int month, int day) {
        // No zero padding: day 5 of month 3 gives "5/3/" followed by the year. initViews splits
        // this string on "/" to rebuild the date.
        selectedDate = day + "/" + month + "/" + year;
        datePicker.setText(currentYear == year && currentMonth == month && currentDay == day ? getResources().getString(R.string.today) : selectedDate);
    }

    private void initViews() {
        searchRouteButton = (RelativeLayout) findView(R.id.btn_search_route);
        fromStationView = (AutoCompleteTextView) findView(R.id.from_station);
        toStationView = (AutoCompleteTextView) findView(R.id.to_station);
        fromStationListButton = (ImageButton) findView(R.id.btn_from_station_list);
        toStationListButton = (ImageButton) findView(R.id.btn_to_station_list);
        fromStationCancel = (ImageView) findView(R.id.from_station_cancel);
        toStationCancel = (ImageView) findView(R.id.to_station_cancel);
        datePicker = (AutoCompleteTextView) findView(R.id.date_picker);
        findView(R.id.date_picker).setOnClickListener(this);
        findView(R.id.date_picker_img).setOnClickListener(this);
        findView(R.id.weblink).setOnClickListener(this);

        // This calendar is also the start date for showDatePicker, and it is only set here.
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the increment two lines below.
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentMonth++;
        // "EEEE" gives the full weekday name in the default locale, which is the form
        // setTravelDate compares with R.string.sunday.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        String dayName = sdf.format(new Date());
        setTravelDate(currentYear, currentMonth, currentDay, dayName);
        updateDateText(currentYear, currentMonth, currentDay);

        // Suggestions start after one typed character.
        fromStationView.setThreshold(1);
        toStationView.setThreshold(1);
        dayOfWeek = getResources().getString(R.string.today);
        // Both fields share one adapter over the repository's lines. An ArrayAdapter shows each
        // item's toString().
        stationAdapter = new ArrayAdapter<Line>(getActivity(), android.R.layout.simple_list_item_1, StationRepository.getInstance(getActivity()).getLines());
        fromStationView.setAdapter(stationAdapter);
        toStationView.setAdapter(stationAdapter);

        // The tags "1" and "2" pick the clear button each watcher toggles: "1" means the source
        // field.
        fromWatcher = new StationTextWatcher("1");
        toWatcher = new StationTextWatcher("2");
        fromStationView.addTextChangedListener(fromWatcher);
        toStationView.addTextChangedListener(toWatcher);

        // Pressing Done on the keyboard in the destination field runs the same search as the
        // button. Returning false leaves the default editor handling in place.
        toStationView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchRoute();
                }
                return false;
            }
        });

        searchRouteButton.setOnClickListener(this);
        toStationListButton.setOnClickListener(this);
        fromStationListButton.setOnClickListener(this);
        fromStationView.setOnClickListener(this);
        fromStationCancel.setOnClickListener(this);
        toStationCancel.setOnClickListener(this);

        // With arguments present, it restores the date state and the station picked in the list.
        // buttonID decides which field gets STATION_NAME, and any value other than the source
        // button fills the destination.
        if (getArguments() != null) {
            Bundle args = getArguments();
            int buttonID = args.getInt(TEXT_VIEW_ID);
            int prevButtonID = args.getInt(PREV_TEXT_VIEW_ID);
            selectedDate = args.getString(CHOOSEN_DATE);
            dayOfWeek = args.getString(WEEK_DAY);
            nationalHoliday = args.getBoolean(NATIONAL_HOLIDAY);
            datePicker.setText(args.getString(SHOWN_ON_DATE));
            // The day type was set above for today; it is set again for the chosen date.
            String[] date = selectedDate.split("/");
            Calendar chosen = Calendar.getInstance();
            // Calendar.set takes a zero-based month, hence the -1; the next line adds 1 back for
            // setTravelDate.
            chosen.set(Integer.parseInt(date[2]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[0]));
            // The weekday name is formatted from the chosen date, not from today. This call also
            // overwrites the restored dayOfWeek, nationalHoliday and date text with values
            // recomputed for that date.
            setTravelDate(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH) + 1, chosen.get(Calendar.DAY_OF_MONTH), sdf.format(chosen.getTime()));

            if (buttonID == R.id.btn_from_station_list) {
                fromStationName = args.getString(STATION_NAME);
                fromStationView.setText(fromStationName);
                fromStationId = StationRepository.getInstance(getActivity()).getStationIdByName(args.getString(STATION_NAME));
            } else {
                toStationName = args.getString(STATION_NAME);
                toStationView.setText(toStationName);
                toStationId = StationRepository.getInstance(getActivity()).getStationIdByName(args.getString(STATION_NAME));
            }

            // getInt returns 0 when the key is absent, so 0 means the other field had no station
            // to restore.
            if (prevButtonID != 0 && prevButtonID == R.id.from_station) {
                fromStationName = args.getString(PREV_STATION_NAME);
                fromStationView.setText(fromStationName);
                fromStationId = StationRepository.getInstance(getActivity()).getStationIdByName(args.getString(PREV_STATION_NAME));
            } else if (prevButtonID != 0) {
                toStationName = args.getString(PREV_STATION_NAME);
                toStationView.setText(toStationName);
                toStationId = StationRepository.getInstance(getActivity()).getStationIdByName(args.getString(PREV_STATION_NAME));
            }
        }
    }

    /**
     * The start station of service "25" is one side of a pair that has no route; it is used both
     * in the message branch and in the check after it.
     */
    private void searchRoute() {
        String metroId = StationRepository.getInstance(getActivity()).getService("25").getStartStationId();

        fromStationName = fromStationView.getText().toString();
        toStationName = toStationView.getText().toString();
        // Picks a message when no search can run. If both ids are set, differ and are not the
        // blocked pair, the method returns with no toast. Example: equal ids give the same-station
        // message.
        if (!routeReady || fromStationName.length() == 0 || toStationName.length() == 0) {
            String message;
            // An empty string and null both mean no station, since the cancel buttons and watchers
            // store "".
            if ((fromStationId == null || fromStationId.equals("")) && (toStationId == null || toStationId.equals(""))) {
                message = getResources().getString(R.string.toast_search_route_select_station);
            } else if (fromStationId != null && !fromStationId.equals("")) {
                if (toStationId != null && !toStationId.equals("")) {
                    if (fromStationId.equals(toStationId))
                        message = getResources().getString(R.string.toast_search_route_same_station);
                    else if (fromStationId.contentEquals("353") && toStationId.contentEquals(metroId))
                        message = "No metro available for this route.";
                    else
                        return;
                } else {
                    message = getResources().getString(R.string.toast_select_dest_station);
                }
            } else {
                message = getResources().getString(R.string.toast_select_source_station);
            }

            showToast(message);
            return;
        }

        // no metro runs between these two stations
        if (fromStationId.contentEquals("353") && toStationId.contentEquals(metroId)
                || fromStationId.contentEquals(metroId) && toStationId.contentEquals("353")) {
            showToast("No metro available for this route.");
            return;
        }

        // A second pair, also blocked both ways; it shows a long toast from a string resource
        // instead of searching.
        if(fromStationId.contentEquals("403") && toStationId.contentEquals("909") ||
                fromStationId.contentEquals("909") && toStationId.contentEquals("403")) {
            Toast.makeText(getActivity(), getResources().getString(R.string.use_footbridge_durgabai_dhuala), Toast.LENGTH_LONG).show();
            return;
        }

        // The result screen gets both ids, the weekday label, the d/M/y date and the holiday flag.
        Bundle args = new Bundle();

        args.putString("fromStationID", fromStationId);
        args.putString("toStationID", toStationId);
        args.putString("dayOfWeek", dayOfWeek);
        args.putString("selectedDate", selectedDate);
        args.putBoolean("isNationalHoliday", nationalHoliday);

        openResults(1, args);
    }

    /**
     * Opens at the date held in calendar, which is set once in initViews. It does not move to a
     * date picked earlier.
     */
    private void showDatePicker() {
        DatePickerFragment df = new DatePickerFragment();
        df.setOnDateSelectedListener(this);
        df.enableMinDate();
        df.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(
                Calendar.DAY_OF_MONTH));
        df.show(getFragmentManager(), df.getClass().getName());
    }

    private void openWebsite() {
        Intent joinIntent = new Intent(Intent.ACTION_VIEW);
        joinIntent.setData(Uri.parse("http://www.metro-app.example/"));
        // resolveActivity returns null when no installed app handles the view intent, so the
        // activity is only started when one exists.
        if (joinIntent.resolveActivity(getActivity().getPackageManager()) != null)
            startActivity(joinIntent);
    }

    @Override
    public void onDateSelected(int year, int month, int day, String dayName) {
        // The picker reports a zero-based month, like the Calendar.MONTH passed to setDate. The
        // increment converts it to the one-based month setTravelDate expects.
        setTravelDate(year, ++month, day, dayName);
    }

    /**
     * Sets the id and name but not the text field. onViewCreated shows the name when the view is
     * created after this call.
     */
    public void setFromStation(String stationId) {
        fromStationId = stationId;
        fromStationName = StationRepository.getInstance(getActivity()).getLine(stationId).getName();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        AllStationsFragment fragment = null;

        // Rebuilt on every click; before the switch, only the two list buttons add entries to it.
        navigationArgs = new Bundle();
        if (v.getId() == R.id.btn_from_station_list || v.getId() == R.id.btn_to_station_list) {
            navigationArgs.putBoolean("returnToSearchRoute", true);
            // For a list button, the opposite field's station is saved so it can be filled in
            // again on return. For example, the destination list button saves the source station.
            // An empty field stores 0, so nothing is restored.
            if (fromStationId != null && !fromStationId.equals("") && v.getId() != R.id.btn_from_station_list) {
                if (fromStationView.getText().length() != 0) {
                    navigationArgs.putInt(PREV_TEXT_VIEW_ID, R.id.from_station);
                    navigationArgs.putString(PREV_STATION_NAME, StationRepository.getInstance(getActivity()).getLine(fromStationId).getName());
                } else {
                    navigationArgs.putInt(PREV_TEXT_VIEW_ID, 0);
                }
            }

            if (toStationId != null && v.getId() != R.id.btn_to_station_list && !toStationId.equals("")) {
                if (toStationView.getText().length() != 0) {
                    navigationArgs.putInt(PREV_TEXT_VIEW_ID, R.id.to_station);
                    navigationArgs.putString(PREV_STATION_NAME, StationRepository.getInstance(getActivity()).getLine(toStationId).getName());
                } else {
                    navigationArgs.putInt(PREV_TEXT_VIEW_ID, 0);
                }
            }
        }

        switch (v.getId()) {
            case R.id.btn_search_route:
                searchRoute();
                return;
            case R.id.btn_from_station_list:
                fragment = new AllStationsFragment();
                //setting up the arguments data to be communicated to the AllStationsFragment class
                navigationArgs.putInt(TEXT_VIEW_ID, R.id.btn_from_station_list);
                // The date fields travel with the arguments so initViews can restore the chosen
                // date instead of today.
                navigationArgs.putString(CHOOSEN_DATE, selectedDate);
                navigationArgs.putString(WEEK_DAY, dayOfWeek);
                navigationArgs.putBoolean(NATIONAL_HOLIDAY, nationalHoliday);
                navigationArgs.putString(SHOWN_ON_DATE, datePicker.getText().toString());
                fragment.setArguments(navigationArgs);
                // Only the source list path makes this call with FROM_STATION_REQUEST_CODE.
                fragment.setTargetFragment(this, FROM_STATION_REQUEST_CODE);
                break;
            case R.id.btn_to_station_list:
                fragment = new AllStationsFragment();
                //setting up the arguments data to be communicated to the AllStationsFragment class
                navigationArgs.putInt(TEXT_VIEW_ID, R.id.btn_to_station_list);
                navigationArgs.putString(CHOOSEN_DATE, selectedDate);
                navigationArgs.putString(WEEK_DAY, dayOfWeek);
                navigationArgs.putBoolean(NATIONAL_HOLIDAY, nationalHoliday);
                navigationArgs.putString(SHOWN_ON_DATE, datePicker.getText().toString());
                fragment.setArguments(navigationArgs);
                break;
            case R.id.date_picker:
                showDatePicker();
                return;
            case R.id.date_picker_img:
                showDatePicker();
                return;
            case R.id.from_station_cancel:
                // The id is set to "" to match the no-station check in searchRoute. setText also
                // runs the watchers, which recompute both ids.
                fromStationView.setText("");
                fromStationId = "";
                return;
            case R.id.to_station_cancel:
                toStationView.setText("");
                toStationId = "";
                return;
            case R.id.weblink:
                openWebsite();
                return;
        }
        // Only the two list buttons leave fragment set; every other case has already returned.
        if (fragment != null) {
            ((MenuActivity) getActivity()).replaceFragment(fragment, AllStationsFragment.class.getName(), true);
        }
    }

    /**
     * Each instance keeps the latest Editable of its own field. A change in either field
     * revalidates both watchers and rewrites both ids and routeReady, so the ids always follow the
     * current text. Before a field is first edited, its watcher's validateStation returns false.
     */
    public class StationTextWatcher implements TextWatcher {
        Editable editableText;
        String stationId;
        String fieldTag;

        public StationTextWatcher(String fieldTag) {
            this.fieldTag = fieldTag;
        }

        /**
         * Only acts on a non-empty field; afterTextChanged hides the buttons of empty fields
         * itself.
         */
        private void setClearButtonVisibility(int visibility) {
            if (!editableText.toString().equals("")) {
                ImageView clearButton = fieldTag.equals("1") ? fromStationCancel : toStationCancel;
                clearButton.setVisibility(visibility);
            }
        }

        /**
         * Looks up the typed name in the repository. An unknown name leaves stationId null, shows
         * the clear button and returns false.
         */
        private boolean validateStation() {
            if (editableText != null) {
                stationId = StationRepository.getInstance(getActivity()).getStationIdByName(editableText.toString());
                if (stationId != null)
                    return true;
                setClearButtonVisibility(View.VISIBLE);
            }
            return false;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editableText = s;
            validateStation();

            if (fromStationView.getText().toString().equals("")) {
                fromStationCancel.setVisibility(View.GONE);
            }
            if (toStationView.getText().toString().equals("")) {
                toStationCancel.setVisibility(View.GONE);
            }

            if (fromWatcher.validateStation()) {
                fromStationId = fromWatcher.stationId;
            } else {
                fromStationId = "";
                routeReady = false;
            }
            if (toWatcher.validateStation()) {
                toStationId = toWatcher.stationId;
            } else {
                toStationId = "";
                routeReady = false;
            }
            // Both lookups run again here. Two fields with identical text resolve to the same
            // station and keep routeReady false.
            if (fromWatcher.validateStation() && toWatcher.validateStation()) {
                if (!fromWatcher.editableText.toString().equals(toWatcher.editableText.toString())) {
                    searchRouteButton.setEnabled(true);
                    routeReady = true;
                } else {
                    routeReady = false;
                    setClearButtonVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
        tracker = Analytics.getTracker(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_route, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        setActionBarTitle(getActivity().getResources().getString(R.string.app_name));
        return inflater.inflate(R.layout.fragment_search_route, null, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        handleMenuItem(item, "");
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores the class's simple name under "&cd" before sending the screen hit, so the hit
        // carries this screen's name.
        tracker.set("&cd", getClass().getSimpleName());
        tracker.send(ScreenHitBuilder.create().build());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are built here, then names kept in the fields are written back. Setting the
        // text runs the watchers, which resolve the ids again.
        initViews();
        if (fromStationView != null && !TextUtils.isEmpty(fromStationName)) {
            fromStationView.setText(fromStationName);
            fromStationCancel.setVisibility(View.VISIBLE);
        }
        if (toStationView != null && !TextUtils.isEmpty(toStationName)) {
            toStationView.setText(toStationName);
            toStationCancel.setVisibility(View.VISIBLE);
        }
    }
}
