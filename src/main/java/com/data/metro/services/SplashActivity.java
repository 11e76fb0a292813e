package com.data.metro.services;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import unnamed.StationRepository;

/**
 * The launcher. It loads the stations off the main thread (the first load also builds the
 * database), then opens the main screen and closes. Screens that find no station data send the
 * user here.
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				StationRepository.getInstance(SplashActivity.this).getLines();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				startActivity(new Intent(SplashActivity.this, MenuActivity.class));
				finish();
			}
		}.execute();
	}
}
