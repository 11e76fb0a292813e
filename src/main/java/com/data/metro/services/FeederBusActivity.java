package com.data.metro.services;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import unnamed.FeederBusAdapter;
import unnamed.StationRepository;

/**
 * Lists the feeder buses of one station; the title comes from the "name" extra and the buses
 * from the station found by the "id" extra.
 */
public class FeederBusActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(StationRepository.getInstance(this).getLines().size() != 0)
		{
			setContentView(R.layout.activity_feeder_bus);
			Bundle bundle = getIntent().getExtras();

			getSupportActionBar().setTitle(bundle.getString("name"));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			ListView feederList = (ListView) findViewById(R.id.feeder_list);
			feederList.setAdapter(new FeederBusAdapter(this,
					StationRepository.getInstance(this).getLine(bundle.getString("id")).getFeederBuses()));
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
