/*
 * Shows the gate list of one station. Once the repository has lines, the "id" extra selects the
 * station whose gates feed the list adapter, and the "name" extra becomes the title. With no lines
 * loaded, the screen restarts at the splash screen. Up sets RESULT_OK before finishing, which
 * makes StationInfoActivity finish too.
 */
package com.data.metro.services;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.Station;
import unnamed.StationGateAdapter;
import unnamed.StationRepository;

/**
 * Lists the gates of one station; the title comes from the "name" extra and the gate entries from
 * the station found by the "id" extra.
 */
public class StationGates extends BaseActivity{
	private String name, stationId;
	private ListView gatesList;
	private ArrayList<Station> gates;
	private StationGateAdapter gatesAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		
		// An empty line list sends the user to SplashActivity, and none of the extras are read.
		if(StationRepository.getInstance(this).getLines().size() != 0)
		{
			setContentView(R.layout.station_gates);
			
			Bundle bundle = getIntent().getExtras();
			
			name = bundle.getString("name");
			stationId = bundle.getString("id");
			
			getSupportActionBar().setTitle(name);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
			gatesList = (ListView) findViewById(R.id.list_gates);
			
			gates = new ArrayList<Station>();
			gates = StationRepository.getInstance(this).getLine(stationId).getGates();
			gatesAdapter = new StationGateAdapter(this, gates);
			gatesList.setAdapter(gatesAdapter);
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
