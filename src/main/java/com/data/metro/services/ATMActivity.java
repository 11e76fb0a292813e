package com.data.metro.services;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import unnamed.Line;
import unnamed.StationRepository;
import unnamed.StringTriple;

/**
 * Lists the ATMs (bank and place) of the station in the "id" extra, titled with its name.
 */
public class ATMActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(StationRepository.getInstance(this).getLines().size() != 0)
		{
			setContentView(R.layout.activity_atm);
			Line station = StationRepository.getInstance(this).getLine(getIntent().getExtras().getString("id"));

			getSupportActionBar().setTitle(station.getName());
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			ListView atmList = (ListView) findViewById(R.id.atm_list);
			atmList.setAdapter(new ArrayAdapter<StringTriple>(this, android.R.layout.simple_list_item_1, station.getAtms()));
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
