/*
 * Shows the first-train and last-train timings of one entry picked by an id passed in the launch
 * intent. If the repository holds no lines yet, it goes back through the splash screen and
 * finishes. Otherwise it reads that entry's timings, splits them into two lists by train type and
 * binds each list to its own list view. The home button finishes with RESULT_OK.
 */
package com.data.metro.services;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.data.metro.widgets.ExpandableHeightListView;

import java.util.ArrayList;

import unnamed.StationRepository;
import unnamed.TrainTiming;
import unnamed.TrainTimingAdapter;

public class TraintimingActivity extends BaseActivity {

	private ArrayList<TrainTiming> timings;
	private ArrayList<TrainTiming> firstTimings;
	private ArrayList<TrainTiming> lastTimings;
	private ExpandableHeightListView firstTimingList;
	private ExpandableHeightListView lastTimingList;
	private TrainTimingAdapter firstAdapter;
	private TrainTimingAdapter lastAdapter;
	private String stationId;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Everything in the else branch, including getLine below, runs only when at least one
		// station is loaded.
		if (StationRepository.getInstance(this).getLines().size() == 0) {
			// No data loaded yet, go back through the splash screen
			Intent i = new Intent(this, SplashActivity.class);
			startActivity(i);
			finish();
		} else {
			setContentView(R.layout.station_timing);
			// The launching intent must carry extras with "id" and "name"; the id selects the
			// repository entry and the name becomes the title.
			Bundle bundle = getIntent().getExtras();
			stationId = bundle.getString("id");
			name = bundle.getString("name");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(name);
			firstTimingList = (ExpandableHeightListView) findViewById(R.id.list_first_timing);
			lastTimingList = (ExpandableHeightListView) findViewById(R.id.list_last_timing);
			firstTimingList.setExpanded(true);
			lastTimingList.setExpanded(true);
			firstTimings = new ArrayList<TrainTiming>();
			lastTimings = new ArrayList<TrainTiming>();
			timings = StationRepository.getInstance(this).getLine(stationId).getTrainTimings();
			// Type "0", compared ignoring case, goes to the first list and any other value goes to
			// the last list, with order kept; types "0","1","0" give two first entries and one
			// last.
			for (int i = 0; i < timings.size(); i++) {
				if (timings.get(i).getTrainType().equalsIgnoreCase("0")) {
					firstTimings.add(timings.get(i));
				} else {
					lastTimings.add(timings.get(i));
				}
			}
			// Each adapter gets its own list, so the two views never share rows.
			firstAdapter = new TrainTimingAdapter(this, firstTimings);
			lastAdapter = new TrainTimingAdapter(this, lastTimings);
			firstTimingList.setAdapter(firstAdapter);
			lastTimingList.setAdapter(lastAdapter);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up finishes with RESULT_OK and an empty intent; the call still falls through to
			// super.
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
