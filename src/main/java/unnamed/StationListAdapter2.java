/*
 * Adapts a list of Line objects to station rows showing a line dot, a name, the station type and
 * an optional distance. setStations swaps the list and refreshes the view. getView fills a new or
 * recycled row through a holder cached in the view's tag. Each field a row shows is set on every
 * branch, because recycled rows keep earlier values.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.data.metro.services.R;

import java.util.ArrayList;

public class StationListAdapter2 extends BaseAdapter {
	
	class StationItemHolder {
		private TextView nameView;
		private ImageView dotView;
		private TextView typeView;
		private TextView distanceView;
		private View distanceLayout;
	}
	/**
	 * Held by reference and not copied; setStations replaces it.
	 */
	private ArrayList<Line> stations;
	private Context context;
	public StationListAdapter2(Context context, ArrayList<Line> stations) {
		this.context = context;
		this.stations = stations;
	}
	 
	public void setStations(ArrayList<Line> stations){
		this.stations = stations;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stations.size();
	}

	@Override
	public Object getItem(int position) {
		return stations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StationItemHolder holder = null;
		if(convertView == null){
			holder = new StationItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_station, null);
			holder.dotView = (ImageView)convertView.findViewById(R.id.station_dot);
			holder.nameView = (TextView)convertView.findViewById(R.id.station_name);
			holder.typeView = (TextView)convertView.findViewById(R.id.station_type);
			holder.distanceView = (TextView)convertView.findViewById(R.id.current_distance);
			holder.distanceLayout = (LinearLayout)convertView.findViewById(R.id.distance_layout);
			convertView.setTag(holder);
		}else{
			holder = (StationItemHolder)convertView.getTag();
		}
		// pathNote is stored as a string and parsed here, so a non-numeric value throws
		// NumberFormatException. A value of 1 shows the junction dot. Any other value uses the dot
		// of the first platform's line, so such a station needs at least one platform.
		int pathNote = Integer.parseInt(stations.get(position).getPathNote());
		if(pathNote == 1){
			holder.dotView.setImageResource(R.drawable.ic_junction);
		}else{
			int res = AppData.getLineDotResource(stations.get(position).getPlatforms().get(0).getLineCode());
			holder.dotView.setImageResource(res);
		}
		
		holder.nameView.setText(stations.get(position).getName());
		// A value of 1 shows underground and 0 shows elevated. Any other number, such as 2, shows
		// ground. A non-numeric value throws here as well.
		int stationType = Integer.parseInt(stations.get(position).getStationType());
		if(stationType == 1)
			holder.typeView.setText(context.getResources().getString(R.string.underground));
		else if(stationType == 0)
			holder.typeView.setText(context.getResources().getString(R.string.elevated));
		else 
			holder.typeView.setText(context.getResources().getString(R.string.ground));
		// The test is exact against 0.0f, so a tiny nonzero distance still shows. For example,
		// 0.001 shows " 0.00km".
		float distance = stations.get(position).getDistance();
		// A zero distance hides the distance block and right-aligns the type label instead; any other
		// distance puts back the label's default alignment, which a recycled row may have lost.
		if(distance != 0.0f){
			holder.typeView.setGravity(Gravity.TOP | Gravity.START);
			holder.distanceLayout.setVisibility(View.VISIBLE);
			// Two decimals in the default locale: a distance of 1.234 shows " 1.23km".
			holder.distanceView.setText(" " + String.format("%.2f", stations.get(position).getDistance()) + "km");
		}else {
			holder.typeView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			holder.distanceLayout.setVisibility(View.GONE);
			holder.distanceView.setText("  - ");
		}
		return convertView;
	}

}
