/*
 * Shows the parking screen of a station, titled with the "name" extra; the rest is a static
 * layout. An empty repository redirects to SplashActivity. Up sets RESULT_OK, which
 * StationInfoActivity answers by finishing too.
 */
package com.data.metro.services;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import unnamed.StationRepository;

public class StationParking extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(StationRepository.getInstance(this).getLines().size() != 0)
		{
			setContentView(R.layout.station_parking);
			String name = getIntent().getExtras().getString("name");
			getSupportActionBar().setTitle(name);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
