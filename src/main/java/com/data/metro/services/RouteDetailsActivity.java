package com.data.metro.services;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.data.metro.widgets.PagerSlidingTabStrip;

import unnamed.RouteTabsPagerAdapter;

/**
 * The route in AppData.currentRoute in three tabs: its stations, the metro map and the street
 * map. Swiping is off because the two maps pan and zoom; the tabs change the page.
 */
public class RouteDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private PagerSlidingTabStrip pagerStrip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_details);
		getSupportActionBar().setTitle(R.string.route_details);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		SwipeControllViewPager pager = (SwipeControllViewPager) findViewById(R.id.pager);
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new RouteTabsPagerAdapter(getSupportFragmentManager(), this));
		pager.setOnPageChangeListener(this);
		pager.setPagingEnabled(false);

		pagerStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_strip);
		pagerStrip.setShouldExpand(true);
		pagerStrip.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		pagerStrip.setTextColorResource(R.color.navigation_tabs_text_color);
		pagerStrip.setTabPaddingLeftRight(12);
		pagerStrip.setIndicatorColorResource(R.color.metro_color);
		pagerStrip.setViewPager(pager);
		pagerStrip.setIndicatorHeight(5);
		pagerStrip.setOnPageChangeListener(this);
	}

	@Override
	public void onPageSelected(int position) {
		pagerStrip.highlightTab(position, R.color.metro_color);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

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
