package unnamed;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

// The 'function' portion of date picker as a fragment in a dialog wrapper

public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    /**
     * -1 means no date was set, so the picker opens on today.
     */
    private int year = -1;
    private int month = -1;
    private int day = -1;
    private int maxDateOffset = -1;
    private boolean maxDateEnabled = false;
    private boolean minDateEnabled = false;
    private DateSelectListener listener;

    public void setOnDateSelectedListener(DateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * month is zero-based, as Calendar and DatePickerDialog use it.
     */
    public void setDate(int year, int month, int day) {
        try {
            this.year = year;
            this.month = month;
            this.day = day;
        }
        catch (NumberFormatException nfe) {
            this.day = -1;
            this.month = -1;
            this.year = -1;
        }
    }

    public void enableMinDate() {
        minDateEnabled = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (day == -1) {
            // Use the current date as the default date in the picker
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        // create the new instance with the given time
        DatePickerDialog dp = new DatePickerDialog(getActivity(), this, year, month, day);

        // the minimum date that can be selected is the current date
        if (minDateEnabled) {
            Calendar c1 = Calendar.getInstance();
            // One second before now, so that today itself stays selectable.
            dp.getDatePicker().setMinDate(c1.getTimeInMillis() - 1000);
        }
        // the max date is the current date
        if (maxDateEnabled) {
            Calendar c2 = Calendar.getInstance();
            dp.getDatePicker().setMaxDate(c2.getTimeInMillis());
        }
        // The cap is today. Calendar.set with year, month and day leaves the time of day
        // unchanged.
        if (maxDateOffset > 0) {
            Calendar maxDateCal = Calendar.getInstance();
            maxDateCal.set(maxDateCal.get(Calendar.YEAR), maxDateCal.get(Calendar.MONTH), maxDateCal.get(Calendar.DAY_OF_MONTH));
            dp.getDatePicker().setMaxDate(maxDateCal.getTimeInMillis());
        }
        return dp;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // "EEEE" gives the full weekday name in the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
        // setOnDateSelectedListener must be called before a date is picked, or this call throws.
        String weekDay = dateFormat.format(new Date(year - 1900, month, day));
        // set as new date
        listener.onDateSelected(year, month, day, weekDay);
    }
}
