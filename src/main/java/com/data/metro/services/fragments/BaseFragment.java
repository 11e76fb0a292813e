/*
 * Base fragment giving subclasses shared helpers: text sharing, menu handling, navigation through
 * the host, opening result screens, hiding the keyboard and a connectivity check. Several helpers
 * cast the host to BaseActivity, so fragments must sit in a BaseActivity subclass. setMenuFragment
 * and onBackPressed only act when the host is a MenuActivity and otherwise do nothing.
 * onDestroyView dismisses the host's progress dialog so it does not outlive this fragment's view.
 */
package com.data.metro.services.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;

import com.data.metro.services.AllResultsActivity;
import com.data.metro.services.BaseActivity;
import com.data.metro.services.MenuActivity;
import com.data.metro.services.R;

import unnamed.Analytics;

public class BaseFragment extends Fragment {

	/**
	 * Same chooser flow as BaseActivity.shareText, started from the fragment.
	 */
	public void shareText(String text) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, getResources().getText(
				R.string.app_name)));
	}

	/**
	 * infoRoute is used only for share_route; home only hides the keyboard for this fragment's
	 * root view and leaves navigation to the caller.
	 */
	public void handleMenuItem(MenuItem item, String infoRoute) {
		switch (item.getItemId()) {
		case android.R.id.home:
			closeKeyboard(this.getView());
			break;
		case R.id.suggest_friend:
			shareText(getResources().getString(R.string.send));
			break;
		case R.id.write_feedback:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("http://market.android.com/details?id=com.data.metro.services"));
			startActivity(intent);
			break;
		case R.id.share_route:
			shareText(infoRoute);
			break;
		default:
			break;
		}
	}

	/**
	 * Hands the fragment to the host's showFragment.
	 */
	public void setMenuFragment(BaseFragment fragment) {
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity instanceof MenuActivity) {
			((MenuActivity) activity).showFragment(fragment);
		}
	}

	public void setActionBarTitle(String title) {
		((BaseActivity) getActivity()).getSupportActionBar().setTitle(title);
	}

	/**
	 * Type 1 is the only mapped value; it opens AllResultsActivity with the bundle nested under
	 * the "data" extra.
	 */
	public void openResults(int type, Bundle bundle) {
		Intent intent = null;
		switch (type) {
		case 1:
			intent = new Intent(getActivity(), AllResultsActivity.class);
			break;
		default:
			break;
		}
		intent.putExtra("data", bundle);
		startActivity(intent);
	}

	/**
	 * getView() is only non-null between onCreateView and onDestroyView, so call this in that
	 * window.
	 */
	protected View findView(int id) {
		return getView().findViewById(id);
	}

	public void closeKeyboard(View view) {
		((BaseActivity) getActivity()).closeKeyboard(view);
	}

	/**
	 * False when detached, when there is no connectivity service or when no network list is
	 * returned; true as soon as any network reports CONNECTED.
	 */
	public boolean isNetworkConnected() {
		if (getActivity() == null) {
			return false;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo[] networkInfoes = connectivityManager
				.getAllNetworkInfo();
		if (networkInfoes == null) {
			return false;
		}
		for (int i = 0; i < networkInfoes.length; i++) {
			if (networkInfoes[i].getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Not a framework callback; callers use it to pass a back press to a MenuActivity host.
	 */
	public void onBackPressed() {
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity instanceof MenuActivity) {
			((MenuActivity) activity).onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// The view can be destroyed after the fragment has left its activity, hence the check
		// before dismissing.
		if (getActivity() != null) {
			((BaseActivity) getActivity()).dismissProgress();
		}
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		Analytics.getTracker(getActivity());
	}

}
