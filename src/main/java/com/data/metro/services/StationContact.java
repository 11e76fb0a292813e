package com.data.metro.services;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import unnamed.StationRepository;

/**
 * Shows the landline and mobile numbers of the station named in the extras.
 */
public class StationContact extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(StationRepository.getInstance(this).getLines().size() != 0)
		{
			setContentView(R.layout.activity_station_contact);
			Bundle bundle = getIntent().getExtras();

			getSupportActionBar().setTitle(bundle.getString("name"));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			((TextView) findViewById(R.id.landline)).setText(bundle.getString("landline"));
			((TextView) findViewById(R.id.mobile)).setText(bundle.getString("mobile"));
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
