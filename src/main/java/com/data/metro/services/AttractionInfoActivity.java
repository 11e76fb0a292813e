package com.data.metro.services;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.data.metro.services.fragments.AttractionInfoFragment;

import java.util.ArrayList;

import unnamed.AttractionsRepository;
import unnamed.CustomerRecord;
import unnamed.FragmentListPagerAdapter;

/**
 * Pages through the places whose ids are in "place_array", opened at the one in "place_name".
 * Each page sets the title to its place's name.
 */
public class AttractionInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		String placeId = bundle.getString("place_name");
		ArrayList<String> placeIds = bundle.getStringArrayList("place_array");
		ArrayList<CustomerRecord> places = AttractionsRepository.getInstance(this).getAttractionsByIds(placeIds);

		// The places are loaded by the places list; without them there is nothing to show.
		if(places.size() != 0)
		{
			setContentView(R.layout.activity_attraction_info);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			ArrayList<Fragment> fragments = new ArrayList<Fragment>();
			for (CustomerRecord place : places)
				fragments.add(new AttractionInfoFragment(place));

			ViewPager pager = (ViewPager) findViewById(R.id.attraction_pager);
			pager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
			pager.setCurrentItem(placeIds.indexOf(placeId));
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
