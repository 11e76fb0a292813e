/*
 * Adapts a list of train timings to rows showing each time and the name looked up for its towards
 * value. Each row caches its two text views in a holder set as the view's tag. The name is fetched
 * from StationRepository each time a row is bound.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.data.metro.services.R;

import java.util.ArrayList;

public class TrainTimingAdapter extends BaseAdapter{

	ArrayList<TrainTiming> timings;
	private Context mContext;
	public TrainTimingAdapter(Context context, ArrayList<TrainTiming> timings) {
		this.timings = timings;
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return timings.size();
	}

	@Override
	public Object getItem(int position) {
		return timings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TrainTimingHolder holder = null;
		if(convertView == null) {
			
			// Inflating with no parent means layout parameters on the root of item_train_timing
			// are not applied.
			ViewGroup group = (ViewGroup)((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_train_timing, null);
			convertView = group;
			holder = new TrainTimingHolder((TextView)group.findViewById(R.id.last_time),
					(TextView)group.findViewById(R.id.last_towards));
			group.setTag(holder);
		} else {
			holder = (TrainTimingHolder)convertView.getTag();
		}
		TrainTiming timing = timings.get(position);
		holder.lastTimeView.setText(timing.getTime());
		// Joins the towards string resource, a space and the name of the Line that
		// StationRepository returns for timing.getTowards().
		holder.lastTowardsView.setText(mContext.getResources().getString(R.string.towards) + " " +
				StationRepository.getInstance(mContext).getLine(timing.getTowards()).getName());
		return convertView;
	}
	
	/**
	 * Static, so a holder keeps no reference to the adapter; both views are fixed at construction.
	 */
	private static class TrainTimingHolder {
		final TextView lastTimeView;
		final TextView lastTowardsView;
		
		private TrainTimingHolder(TextView lastTimeView, 
				TextView lastTowardsView) {
			this.lastTimeView = lastTimeView;
			this.lastTowardsView = lastTowardsView;
		}
	}
}
