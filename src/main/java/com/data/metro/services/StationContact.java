package com.data.metro.services;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import unnamed.StationRepository;

/**
 * The landline and mobile numbers of the station named in the extras; tapping a row opens the
 * dialer with that number.
 */
public class StationContact extends BaseActivity implements View.OnClickListener {
	private String landline, mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(StationRepository.getInstance(this).getLines().size() != 0)
		{
			setContentView(R.layout.activity_station_contact);
			Bundle bundle = getIntent().getExtras();
			landline = bundle.getString("landline");
			mobile = bundle.getString("mobile");

			getSupportActionBar().setTitle(bundle.getString("name"));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			((TextView) findViewById(R.id.landline)).setText(landline);
			((TextView) findViewById(R.id.mobile)).setText(mobile);
			findViewById(R.id.landline_row).setOnClickListener(this);
			findViewById(R.id.mobile_row).setOnClickListener(this);
		}
		else
		{
			startActivity(new Intent(this, SplashActivity.class));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		String number = v.getId() == R.id.landline_row ? landline : mobile;
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// Without a dialer nothing happens instead of an ActivityNotFoundException.
		if (intent.resolveActivity(getPackageManager()) != null)
			startActivity(intent);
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
