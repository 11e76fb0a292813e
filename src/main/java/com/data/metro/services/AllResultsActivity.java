package com.data.metro.services;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.AppData;
import unnamed.JourneyListener;
import unnamed.JourneyLoader;
import unnamed.Route;
import unnamed.RouteDetailAdapter;
import unnamed.StationRepository;

/**
 * The routes found for the journey in the "data" bundle, one card each; the title tells the day
 * and the subtitle the date. A card opens its route's details.
 */
public class AllResultsActivity extends BaseActivity implements JourneyListener {
	private ArrayList<Route> routes;
	private RouteDetailAdapter routesAdapter;
	private JourneyLoader journeyLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(StationRepository.getInstance(this).getLines().size() != 0)
		{
			setContentView(R.layout.activity_all_results);
			Bundle data = getIntent().getBundleExtra("data");

			getSupportActionBar().setTitle(data.getString("dayOfWeek"));
			getSupportActionBar().setSubtitle(data.getBoolean("isNationalHoliday")
					? data.getString("selectedDate") + " (" + getString(R.string.holiday) + ")"
					: data.getString("selectedDate"));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			routes = new ArrayList<Route>();
			routesAdapter = new RouteDetailAdapter(this, routes);
			ListView resultsList = (ListView) findViewById(R.id.results_list);
			resultsList.setAdapter(routesAdapter);
			resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The details screen reads the route from AppData, as from the route map.
					AppData.currentRoute = routes.get(position);
					startActivity(new Intent(AllResultsActivity.this, RouteDetailsActivity.class));
				}
			});

			// The day type for the fares was set by the route search screen.
			showProgress();
			journeyLoader = new JourneyLoader(this, data.getString("fromStationID"), data.getString("toStationID"));
			journeyLoader.startLoading(this);
		}
		else
		{
			startActivity(new Intent(this, SplashActivity.class));
			finish();
		}
	}

	@Override
	public void onJourneysLoaded(ArrayList<Route> journeys) {
		hideProgress();
		routes.addAll(journeys);
		routesAdapter.refresh();
	}

	@Override
	protected void onDestroy() {
		// A load still running when the screen goes away then never calls back.
		if (journeyLoader != null)
			journeyLoader.cancelLoading();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case android.R.id.home:
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
