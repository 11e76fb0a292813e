package com.data.metro.services;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Shows the page in the "webview url" extra under the title in the "name" extra. Links open in
 * the same view, and the spinner shows while a page loads.
 */
public class PartialWebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partial_web_view);
		Bundle bundle = getIntent().getExtras();

		getSupportActionBar().setTitle(bundle.getString("name"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(bundle.getString("webview url"));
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
