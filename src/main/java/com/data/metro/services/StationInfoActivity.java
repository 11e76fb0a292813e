/*
 * Displays the details of one station chosen by the "id" extra, and opens a detail screen for each
 * row the station has data for. onCreate loads the station and the service of its first platform
 * from StationRepository. It fills the header with either the line's end stations or a junction
 * message, and attaches the click listener only to rows backed by data. onClick packs the extras
 * each child reads and starts it with request code 1. When a child answers RESULT_OK,
 * onActivityResult finishes this screen as well, so Up in a child skips past it.
 */
package com.data.metro.services;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import unnamed.AppData;
import unnamed.Line;
import unnamed.Service;
import unnamed.StationRepository;

public class StationInfoActivity extends BaseActivity implements View.OnClickListener
{
	private Line station;
	private String stationId;
	private Service service;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Children such as StationGates return RESULT_OK from their Up button, so this closes the
		// station screen too; Back in a child returns RESULT_CANCELED and keeps this screen open.
		if (requestCode == 1 && resultCode == RESULT_OK)
			finish();
	}

	@Override
	public void onClick(View v) 
	{
		// station stays null when onCreate redirected to the splash screen, so clicks are ignored
		// then.
		if (station == null)
			return;

		Intent intent = null;
		Bundle bundle = new Bundle();

		switch (v.getId()) 
		{
		case R.id.timing_Layout:
			// The timing and frequency rows get the listener for every station, so their data is
			// checked here, and a click without it opens nothing.
			if(station.getTrainTimings() != null)
			{
				intent = new Intent(this, TraintimingActivity.class);
				bundle.putString("name", station.getName());
				bundle.putString("id", station.getLineId());
				intent.putExtras(bundle);
			}
			else
				return;
				
			break;
		case R.id.frequency_Layout:
			if(service != null)
			{
				intent = new Intent(this, TrainFrequency.class);

				bundle.putString("name", station.getName());
				bundle.putString("peak", service.getPeakFrequency());
				bundle.putString("npeak", service.getOffPeakFrequency());	
				intent.putExtras(bundle);
			}
			else
				return;
			
			break;
		case R.id.feeder_Layout:
			intent = new Intent(this, FeederBusActivity.class);

			bundle.putString("name", station.getName());
			bundle.putString("id", station.getLineId());
			intent.putExtras(bundle);
			break;
		case R.id.parking_Layout:
			intent = new Intent(this, StationParking.class);

			bundle.putString("name", station.getName());
			intent.putExtras(bundle);
			break;
		case R.id.gates_Layout:
			intent = new Intent(this, StationGates.class);

			bundle.putString("name", station.getName());
			bundle.putString("id", station.getLineId());
			intent.putExtras(bundle);
			break;
		case R.id.contact_Layout:
			intent = new Intent(this, StationContact.class);

			bundle.putString("name", station.getName());
			bundle.putString("landline", station.getLandline());
			bundle.putString("mobile", station.getMobile());
			intent.putExtras(bundle);
			break;
		case R.id.atm_layout:

			intent = new Intent(this, ATMActivity.class);

			bundle.putString("id", station.getLineId());
			intent.putExtras(bundle);
			break;
		default:
			return;
		}
		
		// Every case that reaches here has built an intent; code 1 is the value onActivityResult
		// matches.
		startActivityForResult(intent, 1);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		if(StationRepository.getInstance(this).getLines().size() != 0)
		{
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();

			stationId = bundle.getString("id");
			station = StationRepository.getInstance(this).getLine(stationId);
			HashMap<String, Service> services = StationRepository.getInstance(this).getServices();
			// The service comes from the first platform only, so a station needs at least one
			// platform; service is null when the map has no entry for that id.
			service = services.get(station.getPlatforms().get(0).getServiceId());

			setContentView(R.layout.activity_station_info);

			// Show the Up button in the action bar.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// Below, station type "1" picks the underground label and any other value picks
			// elevated. A path note of "0" or "2" shows a single line with its end stations; any
			// other value shows the junction text.
			getSupportActionBar().setTitle(R.string.title_station_detail);

			// Loading the image
			ImageView stationImage = (ImageView) findViewById(R.id.imagestation);
			//Station data
			((TextView) findViewById(R.id.stationName)).setText(station.getName());
			((TextView) findViewById(R.id.isUnderGround)).setText((station.getStationType().equalsIgnoreCase("1"))?getResources().getString(R.string.underground):getResources().getString(R.string.elevated));

			//Show route info
			if (station.getPathNote().equalsIgnoreCase("0") ||
					station.getPathNote().equalsIgnoreCase("2"))
			{
				stationImage.setImageResource(AppData.getIconResource(station.getPlatforms().get(0).getServiceId()));
				// A line with no service entry has no end stations to name.
				if (service != null)
				{
					((TextView) findViewById(R.id.onLineStart)).setText(StationRepository.getInstance(this).getLine(service.getStartStationId()).getName());
					((TextView) findViewById(R.id.onLineEnd)).setText(StationRepository.getInstance(this).getLine(service.getEndStationId()).getName());
				}
			}
			else
			{
				stationImage.setImageResource(R.drawable.ic_junction);
				String msg = "Junction Point of ";
				String lineName = null;
				// The names are joined as in "Junction Point of A, B and C Line".
				for(int i=0;i<station.getPlatforms().size();i++)
				{
					lineName = services.get(station.getPlatforms().get(i).getServiceId()).getName();
					msg += lineName;
					// With two platforms, i=0 equals size-2 and gets " and ", giving "A and B
					// Line"; with one platform neither branch runs, giving "A Line".
					if(i < station.getPlatforms().size() - 2)
						msg += ", ";
					else if(i == station.getPlatforms().size() - 2)
						msg += " and ";
				}

				msg += " Line";
				
				// For these two ids the joined text is replaced; lineName still holds the name
				// from the last platform in the loop.
				if(stationId.equalsIgnoreCase("513") || stationId.equalsIgnoreCase("434"))
					msg = "Bifurcation point of "+lineName+" Line";
				
				((TextView) findViewById(R.id.onLineStart)).setText(msg);
				
				((TextView) findViewById(R.id.onLineEnd)).setVisibility(View.GONE);
				((ImageView) findViewById(R.id.routeIcon)).setVisibility(View.GONE);
			}


			// These three rows are clickable for every station; the rows below get the listener
			// only when their data is present.
			findViewById(R.id.timing_Layout).setOnClickListener(this);
			findViewById(R.id.frequency_Layout).setOnClickListener(this);
			findViewById(R.id.contact_Layout).setOnClickListener(this);	

			TextView title = (TextView) findViewById(R.id.parking_text);

			// A parking flag of "1" makes the parking row clickable and clears its label; any other
			// value leaves it unclickable with the not-available text.
			if(station.getParking().equalsIgnoreCase("1"))
			{
				findViewById(R.id.parking_Layout).setOnClickListener(this);
				title.setText("");
			}
			else
				title.setText(R.string.notavaliable);

			// Feeder
			title = (TextView) findViewById(R.id.feeder_text);

			// Same rule for the feeder row, keyed on the feeder-bus flag.
			if(station.getFeederBus().equalsIgnoreCase("1"))
			{
				findViewById(R.id.feeder_Layout).setOnClickListener(this);
				title.setText("");
			}
			else
				title.setText(R.string.notavaliable);

			// Gates
			title = (TextView) findViewById(R.id.gates_text);

			if(station.getGates() != null && station.getGates().size() > 0)
			{
				findViewById(R.id.gates_Layout).setOnClickListener(this);
				title.setText("");				
			}
			else
				title.setText(R.string.notavaliable);

			//Show avm count and atm laout
			if(!TextUtils.isEmpty(station.getAvmCount()))
				((TextView) findViewById(R.id.avmcount)).setText(station.getAvmCount());
			else
			{
				// An empty or null AVM count shows the not-available text in the metro colour
				// instead of a number.
				TextView avmCount = ((TextView) findViewById(R.id.avmcount));
				avmCount.setText(getString(R.string.notavaliable));
				avmCount.setTextColor(getResources().getColor(R.color.metro_color));
			}


			// The ATM row is clickable only when the station has ATMs; otherwise the
			// availability notice is shown.
			if(station.getAtms() == null || station.getAtms().isEmpty())
			{
				findViewById(R.id.atm_available).setVisibility(View.VISIBLE);

			}
			else
			{
				findViewById(R.id.atm_layout).setOnClickListener(this);
				findViewById(R.id.atm_available).setVisibility(View.GONE);
			}

		}
		else
		{
			startActivity(new Intent(this, SplashActivity.class));
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) 
		{
		case android.R.id.home:
			// A missing "returnHome" extra reads as false, so Up then behaves like Back. When it
			// is true, RESULT_OK is handed to the caller before finishing.
			if (!getIntent().getExtras().getBoolean("returnHome"))
				onBackPressed();
			else 
			{
				setResult(RESULT_OK, new Intent());
				finish();
			}
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
