package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

/**
 * Adapter whose rows are the station names held in stations. That list stays null until the filter
 * has run once with a non-null constraint, and getCount reads it directly.
 */
public class StationSearchAdapter extends ArrayAdapter implements Filterable {


    private Context mContext;
    private ArrayList<String> stations;


    public StationSearchAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int i) {
        return getStationName(i);
    }

    public String getStationName(int i) {
        return stations.get(i);
    }

    @Override
    public Filter getFilter() {

        Filter myFilter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();

                if (constraint != null) {

                    StationSearch stationSearch = new StationSearch(mContext);
                    // Filter runs performFiltering on a worker thread. The adapter's list is
                    // replaced wholesale here, not merged with earlier results.
                    stations = stationSearch.searchStations(constraint.toString());

                    // Now assign the values and count to the FilterResults object
                    filterResults.values = stations;
                    filterResults.count = stations.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // No constraint or no matches invalidates the list; any hit just refreshes it.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                }
                else {
                    notifyDataSetInvalidated();
                }
            }};
        return myFilter;
    }

}
