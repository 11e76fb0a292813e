/*
 * Feeds navigation-drawer rows, one for each title in the given array, each showing its title with
 * an icon picked by position. Rows are recycled through a holder kept in the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.data.metro.services.R;

public class NavDrawerAdapter extends BaseAdapter {
	String [] titles;
	Context mContext;
	public NavDrawerAdapter(Context context, String[] array) {
		mContext = context;
		titles = array;
	}
	
	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item object, and getItemId uses the position as the ID.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavItemHolder holder = null;
		// A new row is inflated and its text view cached in the tag. A recycled row reuses the
		// cached view, so only the text and the icon are set again.
		if(convertView == null){
			holder = new NavItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nav_drawer, null);
			holder.titleView = (TextView)convertView.findViewById(R.id.side_menu_text);
			convertView.setTag(holder);
		}else{
			holder = (NavItemHolder)convertView.getTag();
		}
		holder.titleView.setText(titles[position]);
		// The icon goes on the left, and a resource of 0 from getIconResource shows no icon.
		holder.titleView.setCompoundDrawablesWithIntrinsicBounds(getIconResource(position), 0, 0, 0);
		return convertView;
	}
	
	/**
	 * Maps positions 0 through 6 to drawables. Any other position, such as 7 for an eighth title,
	 * gets 0 and so no icon. The titles array must follow the same order as these cases.
	 */
	public int getIconResource(int position){
		int drawableRes = 0;
		switch (position) {
		case 0:
			drawableRes = R.drawable.ic_nav_route_search;
			break;
		case 1:
			drawableRes = R.drawable.ic_nav_interactive_route_map;
			break;
		case 2:
			drawableRes = R.drawable.ic_nav_station_info;
			break;
		case 3:
			drawableRes = R.drawable.id_places;
			break;
		case 4:
			drawableRes = R.drawable.ic_nav_places;
			break;
		case 5:
			drawableRes = R.drawable.ic_cabs;
			break;
		case 6:
			drawableRes = R.drawable.ic_about;
			break;
		}
		return drawableRes;
	}
	
	class NavItemHolder {
		TextView titleView;
	}
	
}
