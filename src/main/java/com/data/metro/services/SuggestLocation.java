/*
 * Collects a suggested place near a metro station, with a photo, and uploads it. The user picks an
 * image through ACTION_PICK, which onActivityResult downscales into selectedImage. The station
 * field autocompletes from the repository's lines and shows a clear icon while it has text. On
 * submit, validateInput copies the trimmed field values into instance fields that SubmitPlaceTask
 * sends as a multipart POST on a background thread, while progress dialog 1 stays up until
 * showResult removes it. A non-null response closes the screen; a failure keeps the form for
 * another try.
 */
package com.data.metro.services;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

import unnamed.Line;
import unnamed.StationRepository;

public class SuggestLocation extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnTouchListener
{
	private String placeName, nearestMetro, address, aboutPlace, yourName, yourEmail;
	private ImageView photoView;
	private Uri imageUri;
	private Bitmap selectedImage;
	private Pattern emailPattern;
	private Matcher emailMatcher;
	private ArrayAdapter<Line> stationAdapter;
	private Drawable clearIcon;
	AutoCompleteTextView nearestMetroInput;
	private AsyncTask<String, Void, String> submitTask;

	/**
	 * Returns 1 for any empty field or a missing image, checked first; 2 for an email that fails
	 * emailPattern; and 0 otherwise. The trimmed values stay in the fields for SubmitPlaceTask, so
	 * this must run right before the task starts.
	 */
	private int validateInput() {
		placeName = ((TextView) findViewById(R.id.placename)).getText().toString().trim();
		nearestMetro = ((TextView) findViewById(R.id.nearestmetro)).getText().toString().trim();
		address = ((TextView) findViewById(R.id.address)).getText().toString().trim();
		aboutPlace = ((TextView) findViewById(R.id.aboutplace)).getText().toString().trim();
		yourName = ((TextView) findViewById(R.id.yourname)).getText().toString().trim();
		yourEmail = ((TextView) findViewById(R.id.yourid)).getText().toString().trim();

		if(placeName.length()==0||nearestMetro.length()==0||address.length()==0||aboutPlace.length()==0||yourName.length()==0||yourEmail.length()==0||selectedImage==null){
			return 1;
		}

		emailMatcher = emailPattern.matcher(yourEmail);
		if (!emailMatcher.matches()){
			return 2;
		}

		return 0;
	}

	//Reducing the size of the selected photo
	public Bitmap loadScaledBitmap(Uri imageUri, int minSideLength) throws IOException {
		InputStream is = getContentResolver().openInputStream(imageUri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only reads the size, without allocating pixels. outWidth stays -1 when
		// the stream cannot be decoded, and null is returned.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);
		is.close();
		if (options.outWidth == -1)
			return null;

		// The sample size doubles until the longer side fits. For 1800x1200 and a limit of 500,
		// maxDim goes 1800, 900, 450, giving 4 and a bitmap of about 450x300; an image already
		// within the limit keeps 1.
		int scaleByFactorOf2 = 1;
		int maxDim = Math.max(options.outWidth, options.outHeight);
		while (maxDim > minSideLength) {
			scaleByFactorOf2 *= 2;
			maxDim /= 2;
		}

		is = getContentResolver().openInputStream(imageUri);
		// A fresh stream and Options are needed because the first decode consumed the stream.
		options = new BitmapFactory.Options();
		options.inSampleSize = scaleByFactorOf2;
		options.inJustDecodeBounds = false;
		Bitmap decodedImage = BitmapFactory.decodeStream(is, null, options);
		is.close();
		return decodedImage;
	}

	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.uploadImage){
			// Request code 0 is the one onActivityResult handles for the picked image.
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent,0);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	public DefaultHttpClient createHttpClient()
	{   
		// Builds a new client on each call; sendSuggestion shuts its connection manager down after
		// each upload.
		BasicHttpParams params = new BasicHttpParams();

		HttpConnectionParams.setStaleCheckingEnabled(params, false);

		// Connection timeout of 30 seconds, socket timeout of 80 seconds
		HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
		HttpConnectionParams.setSoTimeout(params, 80 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        
		HttpProtocolParams.setUseExpectContinue(params, true);

		// Waiting for a pooled connection is limited to 30 seconds, separate from the connect and
		// read timeouts above.
		ConnManagerParams.setTimeout(params, 30000);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));


		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

		DefaultHttpClient httpClient = new DefaultHttpClient(cm, params);
		// Allows one retry after an I/O failure, and none once the request has been fully sent, so
		// a sent upload is not posted twice.
		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(1, false));
		return httpClient;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 0:
			if(resultCode == RESULT_CANCELED)
			{
				photoView.setContentDescription("No Image Selected");
			}
			else if(resultCode == RESULT_OK)
			{
				// The picked image is capped at 500 pixels on its longer side; an IOException is
				// only logged and leaves selectedImage as it was.
				imageUri = data.getData();
				try {
					selectedImage = loadScaledBitmap(imageUri, 500);
				} catch (IOException e) {
					e.printStackTrace();
				}

				photoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.insert_image));
				if (selectedImage != null)
					photoView.setImageBitmap(selectedImage);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// As on the other screens, an empty line list sends the user to SplashActivity instead of
		// building the form.
		if(StationRepository.getInstance(this).getLines().size() != 0)
		{
			setContentView(R.layout.activity_suggest_attraction);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getString(R.string.sugg_place));

			// And we must validate it to make sure it is proper
			emailPattern = Pattern
					.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

			// Attraction Image Picker Initialising
			photoView = (ImageView) findViewById(R.id.uploadImage);
			photoView.setOnClickListener(this);

			// The adapter holds Line objects, so each suggestion shows that line's toString text.
			stationAdapter = new ArrayAdapter<Line>(
					this,
					android.R.layout.simple_spinner_dropdown_item,
					StationRepository.getInstance(this).getLines());

			nearestMetroInput = (AutoCompleteTextView) findViewById(R.id.nearestmetro);
			clearIcon = getResources().getDrawable(R.drawable.ic_clear);
			// setCompoundDrawables uses the drawable's own bounds, so they are set once here to
			// the icon's natural size.
			clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
			nearestMetroInput.addTextChangedListener(this);
			nearestMetroInput.setOnTouchListener(this);

			// Suggestions appear after the first typed character.
			nearestMetroInput.setThreshold(1);
			nearestMetroInput.setAdapter(stationAdapter);

			// Sets the initial icon state by the same rule as onTextChanged.
			if( nearestMetroInput.getText().toString().equals("") ){
				nearestMetroInput.setCompoundDrawables(null, null, null, null);
			}else{
				nearestMetroInput.setCompoundDrawables(null, null, clearIcon, null);
			}
		}
		else
		{
			startActivity(new Intent(this, SplashActivity.class));
			finish();
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			// Dialog id 1 blocks the form during the upload; it cannot be cancelled and is removed
			// only by showResult.
			ProgressDialog pd = new ProgressDialog(this);
			pd.setCancelable(false);
			pd.setMessage("Please wait...");
			pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
			return pd;
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate submit menu
		getMenuInflater().inflate(R.menu.submit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Cancelling keeps onPostExecute from running, so no toast or finish reaches a destroyed
		// activity; true allows the upload thread to be interrupted.
		if(submitTask != null){
			submitTask.cancel(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.action_submit:
			int returnVal = validateInput();
			if(returnVal == 0){
				// The dialog is shown before the task starts, so it is already up when showResult
				// removes it.
				showDialog(1);
				// The system property metro.suggest.url points the upload elsewhere, e.g. at stubs/host's server.
				submitTask = new SubmitPlaceTask().execute(System.getProperty("metro.suggest.url", "https://www.placesubmit.example/service/places.php"));
			}
			else if(returnVal==1){
				Toast.makeText(getApplicationContext(), "All fields are necessary", Toast.LENGTH_SHORT).show();
			}
			else if(returnVal==2){
				Toast.makeText(getApplicationContext(), "Invalid email address", Toast.LENGTH_SHORT).show();
			}
			else if(returnVal==3){
				Toast.makeText(getApplicationContext(), "Invalid metro station", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// When user changed the Text
		if( nearestMetroInput.getText().toString().equals("") ){
			nearestMetroInput.setCompoundDrawables(null, null, null, null);
		}
		else{
			nearestMetroInput.setCompoundDrawables(null, null, clearIcon, null);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.nearestmetro) {

			// Index 2 is the right-hand drawable; when no clear icon is shown, touches pass
			// through unchanged.
			if(nearestMetroInput.getCompoundDrawables()[2] == null){
				return false;
			}
			if(event.getAction() != MotionEvent.ACTION_UP){
				return false;
			}
			// A tap counts only inside the icon's strip at the right edge: for width 600, right
			// padding 20 and a 48-pixel icon, x must exceed 532.
			if( event.getX() > nearestMetroInput.getWidth() - nearestMetroInput.getPaddingRight() - clearIcon.getIntrinsicWidth() ){
				nearestMetroInput.setText("");
				nearestMetroInput.setCompoundDrawables(null, null, null, null);
			}
		}
		// Returning false lets the field handle every touch normally, including the one that
		// cleared it.
		return false;
	}

	/**
	 * Runs sendSuggestion off the main thread and showResult back on it, reading the activity
	 * fields that validateInput set.
	 */
	private class SubmitPlaceTask extends AsyncTask<String, Void, String>{

		protected String sendSuggestion(String... urls) {	
			DefaultHttpClient httpClient = createHttpClient();
			

			HttpPost postMethod = new HttpPost(urls[0]);
			
			String responseVal;
			try {
				MultipartEntity multiPartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				multiPartEntity.addPart("place_name", new StringBody(placeName));
				multiPartEntity.addPart("nearest_metro_station", new StringBody(nearestMetro));
				multiPartEntity.addPart("address", new StringBody(address));
				multiPartEntity.addPart("about_the_place", new StringBody(aboutPlace));
				multiPartEntity.addPart("name", new StringBody(yourName));
				multiPartEntity.addPart("email", new StringBody(yourEmail));
				multiPartEntity.addPart("addPlace", new StringBody("addPlace"));
				
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The downscaled bitmap is sent as JPEG at quality 50, with a file name built from
				// the place name.
				selectedImage.compress(Bitmap.CompressFormat.JPEG, 50, bos);
				byte[] data = bos.toByteArray();
				multiPartEntity.addPart("place_pic", new ByteArrayBody(data, "image/jpeg", placeName+".jpg"));
				
				postMethod.setEntity(multiPartEntity);
				HttpResponse response = httpClient.execute(postMethod);
				HttpEntity responseEntity = response.getEntity();
				InputStream res = responseEntity.getContent();
				// Returning here still runs the finally block, so the connection manager is shut
				// down on every path.
				if(res==null){
					return null;
				}
				BufferedReader in = new BufferedReader(new InputStreamReader(res));
				StringBuilder str = new StringBuilder();
				char[] responseChars = new char[1024];
				int count;
				// The body is read in 1024-char chunks until end of stream. Neither its content
				// nor the HTTP status is inspected, so any readable response counts as success.
				while((count = in.read(responseChars))!=-1){
					str.append(responseChars, 0, count);
				}
				in.close();
				responseVal = str.toString();
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, from building the entity to reading the body, becomes null, which
				// showResult reports as a network error.
				responseVal = null;
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return responseVal;
		}

		protected void showResult(String result){
			removeDialog(1);
			if(result!=null){
				Toast.makeText(getApplicationContext(), "Your suggested place has been submitted to review.", Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1);
			}
			else{
				Toast.makeText(getApplicationContext(), "Network Error.", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return sendSuggestion(params);

		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}
	}
}
