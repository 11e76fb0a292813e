package com.data.metro.services;

import android.content.Intent;
import android.os.Bundle;

import com.data.metro.services.fragments.StationListFragment;

import unnamed.StationRepository;

/**
 * Station picker: the station list, whose pick comes back to the caller as the "StationName"
 * extra. Back and Up return without data.
 */
public class StationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(StationRepository.getInstance(this).getLines().size() != 0)
		{
			setContentView(R.layout.activity_station);
			// A new list each time, so a recreated screen also sends its pick here.
			StationListFragment fragment = new StationListFragment();
			fragment.setStationActivity(this);
			getSupportFragmentManager().beginTransaction().replace(R.id.station_container, fragment).commit();
		}
		else
		{
			startActivity(new Intent(this, SplashActivity.class));
			finish();
		}
	}

	public void onStationSelected(Bundle bundle) {
		setResult(RESULT_OK, new Intent().putExtras(bundle));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list's location-settings prompt answers here, as in the main screen.
		MenuActivity.notifyLocationReady(requestCode, resultCode);
	}
}
