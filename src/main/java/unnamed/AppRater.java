package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.data.metro.services.R;

/**
 * <p>Shows a rate suggestion dialog after a number
 * of application launches.</p>
 * 
 */
public class AppRater {
	private static Context mContext;
	// set to -1 once the user asked to be reminded later
	private static int remindState = 0;
	
	/**
	 * Based on the number of application launches, determines
	 * whether to show the Rate Dialog or not.
	 * @param context
	 */
	public static void onAppLaunch(final Context context){
		mContext = context;
		if(mContext == null) {
			return;
		}
		SharedPreferences prefs = mContext.getSharedPreferences(
				"apprater", 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = null;
		// Once dontshowagain is set, launches are no longer counted either.
		if(prefs.getBoolean("dontshowagain", false)) { return ; }
		
		editor = prefs.edit();
		// increment app launch count
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// get date of first Launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if(date_firstLaunch == 0){
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch",date_firstLaunch);
		}
		
		// show after at least 4 launches
		if(launch_count >= 4){
			// remindState lives only as long as the process. After "remind", the count restarts at
			// 0, so the dialog shows again when the count reaches 4.
			if(remindState == 0){
				showRateDialog(mContext, editor);
			}
		}

		// This commit runs while the dialog is still open. The buttons later reuse the same editor
		// and commit again.
		editor.commit();
	}
	
	/**
	 * Displays the rate dialog
	 * @param context
	 * @param editor
	 */
	public static void showRateDialog(final Context context, 
			final SharedPreferences.Editor editor) {
		// Rate and No set dontshowagain for good. Remind only resets the launch count.
		final Dialog dialog = new Dialog(context, R.style.RateDialog);
		dialog.setContentView(R.layout.dialogue_app_rater);
		dialog.findViewById(R.id.rate_button)
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editor != null){
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.data.metro.services")));
				dialog.dismiss();
			}
		});
		
		dialog.findViewById(R.id.remind_button)
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editor != null){
					editor.putLong("launch_count",0);
					editor.commit();
				}
				remindState = -1;
				dialog.dismiss();
			}
		});
		
		dialog.findViewById(R.id.no_button)
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editor != null){
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
}
