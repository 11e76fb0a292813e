/*
 * About screen: a layout of tappable rows where each tap opens another activity, an email draft or
 * an in-app web view, plus a footer whose year range is filled in at runtime. onCreate fetches the
 * tracker, onCreateView inflates the root and schedules the rating prompt, and onActivityCreated
 * wires the listeners on that root, so it relies on onCreateView having run first. Each resume
 * sends a screen hit named after the class.
 */
package com.data.metro.services.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.data.metro.services.AllLinesInfo;
import com.data.metro.services.BaseActivity;
import com.data.metro.services.PartialWebViewActivity;
import com.data.metro.services.R;
import com.data.metro.services.SmartCard;
import com.data.metro.services.TermsAndConditions;

import java.util.Calendar;

import unnamed.AppRater;
import unnamed.Analytics;
import unnamed.ScreenHitBuilder;
import unnamed.Tracker;

public class AboutFragment extends BaseFragment implements View.OnClickListener {

	private ViewGroup rootView;
	private TextView footerView;
	private Tracker tracker;

	/**
	 * Appended to the page path when the Facebook row is tapped.
	 */
	final String facebookPageId = "000000000000000";

	/**
	 * The target activity reads the address under "webview url" and its title under "name", so
	 * these keys must match on both sides.
	 */
	private void openWebView(String url, String name) {
		Intent intent = new Intent(getActivity(), PartialWebViewActivity.class);
		Bundle extras = new Bundle();
		extras.putString("webview url", url);
		extras.putString("name", name);
		intent.putExtras(extras);
		startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		footerView = (TextView) rootView.findViewById(R.id.about_footer);
		rootView.findViewById(R.id.about_lines).setOnClickListener(this);
		rootView.findViewById(R.id.about_mail).setOnClickListener(this);
		rootView.findViewById(R.id.about_visit_dmrc).setOnClickListener(this);
		rootView.findViewById(R.id.about_cards).setOnClickListener(this);
		rootView.findViewById(R.id.about_recharge).setOnClickListener(this);
		rootView.findViewById(R.id.about_facebook).setOnClickListener(this);
		rootView.findViewById(R.id.about_visit).setOnClickListener(this);
		rootView.findViewById(R.id.about_tc).setOnClickListener(this);

		// The footer is a template: String.replace swaps every "start" for 2011 and every "end"
		// for the current year, including any occurrence inside other words.
		String footer = footerView.getText().toString();
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		footer = footer.replace("start", "2011").replace("end",
				String.valueOf(thisYear));
		footerView.setText(footer);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Stays null only on branches that return early, so the final startActivity always gets a
		// built intent.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.about_lines:
			intent = new Intent(getActivity(), AllLinesInfo.class);
			break;
		case R.id.about_mail:
			// SENDTO with a mailto address limits the choice to mail apps; the body opens with
			// blank lines for the user's text, followed by the Android release, manufacturer and
			// model.
			intent = new Intent(
					android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:"
							+ Uri.encode("support@developer.example")));
			intent.putExtra(
					Intent.EXTRA_TEXT,
					"\n\n\n\n.....................\nDelhi-NCR Metro"
					+ "\nVersion 5.26.01"
					+ "\n.....................\nAndroid: "
							+ Build.VERSION.RELEASE + "\nManufacture: "
							+ Build.MANUFACTURER + "\nModel: " + Build.MODEL);
			intent.putExtra(Intent.EXTRA_SUBJECT,
					"Delhi-NCR Metro feedback for Android");
			break;
		case R.id.about_visit_dmrc:
			openWebView("http://www.delhimetrorail.com",
					getString(R.string.app_name));
			return;
		case R.id.about_visit:
			openWebView("http://www.developer.example/",
					getString(R.string.finoit));
			return;
		case R.id.about_recharge:
			openWebView("https://www.dmrcsmartcard.com/",
					getString(R.string.about_recharge));
			return;
		case R.id.about_cards:
			intent = new Intent(getActivity(), SmartCard.class);
			break;
		case R.id.about_tc:
			intent = new Intent(getActivity(), TermsAndConditions.class);
			break;
		case R.id.about_facebook:
			openWebView(
					"http://www.facebook.com/pages/Delhi-NCR-Metro/"
							+ facebookPageId, getString(R.string.app_name));
			return;
		default:
			// Ids without a case do nothing.
			return;
		}
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = Analytics.getTracker(getActivity());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.search_route, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout_ attributes are not resolved against the
		// container.
		rootView = (ViewGroup) inflater.inflate(R.layout.about_layout, null,
				false);
		setHasOptionsMenu(true);
		((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
		((BaseActivity) getActivity()).getSupportActionBar().setTitle(
				getActivity().getResources().getString(R.string.about));
		// The rating check runs 300 ms after the view is created, posted to the thread that runs
		// onCreateView.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				AppRater.onAppLaunch(getActivity());	
			}
		}, 300);
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The route text is empty, so share_route here would share an empty string.
		handleMenuItem(item, "");
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen name is set on the tracker before the hit is built, so the hit carries this
		// class's simple name.
		tracker.set("&cd", getClass().getSimpleName());
		tracker.send(ScreenHitBuilder.create().build());
	}

}
