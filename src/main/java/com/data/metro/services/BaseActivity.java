/*
 * Base activity for the app's screens: it owns one progress dialog and adds helpers to share text,
 * hide the soft keyboard and handle two shared menu actions. The dialog is built in onCreate and
 * shown or hidden through showProgress and hideProgress. dismissProgress throws it away, and
 * onDestroy calls it so the dialog's window does not outlive the activity. A later showProgress
 * builds a fresh one. onStart and onStop report the activity to the analytics tracker in matching
 * pairs.
 */
package com.data.metro.services;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import android.support.v7.app.AppCompatActivity;
import unnamed.Analytics;

public class BaseActivity extends AppCompatActivity {

	/**
	 * Null before onCreate and after dismissProgress, and rebuilt by showProgress on demand;
	 * hideProgress keeps the instance.
	 */
	private Dialog progressDialog;
	
	public String codeOne = "1";
	public String codeTwo = "2";
	public String codeThree = "3";

	/**
	 * Back key and outside taps cannot close this dialog, so it stays up until hideProgress or
	 * dismissProgress is called.
	 */
	private void initProgressDialog() {
		progressDialog = new Dialog(this, R.style.CustamDialogProgress);
		progressDialog.setContentView(R.layout.dialog_progress);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * A chooser titled with the app name is always shown, so the user picks the target app even
	 * when a default handler exists.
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
	 * A null view means the currently focused view; with no focus there is no window token to
	 * pass, so nothing is hidden.
	 */
	public void closeKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view == null) {
			if (getCurrentFocus() == null) {
				return;
			}
			view = getCurrentFocus();
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Only these two ids are acted on and others are ignored, so callers still handle the rest,
	 * such as the home button.
	 */
	public void handleMenuItem(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.suggest_friend:
			shareText(getString(R.string.send));
			break;
		case R.id.write_feedback:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("http://market.android.com/details?id=com.data.metro.services"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void showProgress() {
		if (progressDialog == null) {
			this.initProgressDialog();
		}
		// After dismissProgress the field is null again, so a new dialog is built first.
		this.progressDialog.show();
	}

	public void hideProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.hide();
		}
	}

	/**
	 * A hidden dialog is dismissed too, as its window is still there.
	 */
	public void dismissProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.crittercism.app.Crittercism.initialize(getApplicationContext(),
				getString(R.string.crritercism_key));
		// Built eagerly, so hideProgress has a dialog to act on before any showProgress.
		this.initProgressDialog();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog's window is removed while the activity is
		// still alive.
		this.dismissProgress();
		// Any exception from the framework teardown is printed and swallowed rather than crashing
		// the app.
		try {
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
			// unable to destroy view
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so each visible period is reported once.
		Analytics.getTracker(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.getTracker(this).activityStop(this);
	}
}
