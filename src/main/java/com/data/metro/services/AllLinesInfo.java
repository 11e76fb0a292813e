package com.data.metro.services;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.MetroLinesAdapter;
import unnamed.Service;
import unnamed.StationRepository;

/**
 * One card per metro line, in the order of the line ids.
 */
public class AllLinesInfo extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(StationRepository.getInstance(this).getLines().size() != 0)
		{
			setContentView(R.layout.activity_all_lines_info);
			getSupportActionBar().setTitle(R.string.about_lines);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			ArrayList<Service> lines = new ArrayList<Service>(StationRepository.getInstance(this).getServices().values());
			Collections.sort(lines, new Comparator<Service>() {
				@Override
				public int compare(Service l1, Service l2) {
					return Integer.valueOf(l1.getId()).compareTo(Integer.valueOf(l2.getId()));
				}
			});
			((ListView) findViewById(R.id.lines_list)).setAdapter(new MetroLinesAdapter(this, lines));
		}
		else
		{
			startActivity(new Intent(this, SplashActivity.class));
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_route, menu);
		return true;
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
			handleMenuItem(item);
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
