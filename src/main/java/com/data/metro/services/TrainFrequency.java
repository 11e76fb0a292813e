/*
 * Shows a station's peak and off-peak train intervals, passed in the "peak" and "npeak" extras by
 * StationInfoActivity, each followed by the minute unit; the "name" extra is the title. Up returns
 * RESULT_OK so the caller finishes too, and an empty repository redirects to SplashActivity.
 */
package com.data.metro.services;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import unnamed.StationRepository;

public class TrainFrequency extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(StationRepository.getInstance(this).getLines().size() != 0)
		{
			setContentView(R.layout.station_train_frequency);
			Bundle b = getIntent().getExtras();
			String name = b.getString("name");
			// The values are shown as given, so "5" becomes "5", a space and the minute string.
			String peakValue = b.getString("peak");
			String nonPeakValue = b.getString("npeak");
			
			getSupportActionBar().setTitle(name);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
			((TextView) findViewById(R.id.peakvalue)).setText(peakValue+" "+getResources().getString(R.string.minute));
			((TextView) findViewById(R.id.nonpeakvalue)).setText(nonPeakValue+" "+getResources().getString(R.string.minute));
		}
		else
		{
			startActivity(new Intent(this, SplashActivity.class));
			finish();
		}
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
