package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

/**
 * Adapter whose rows are the station names held in stations. That list stays null until the filter
 * has published the names for a non-null constraint once, and getCount reads it directly.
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
                    // Filter runs performFiltering on a worker thread, so the names found here
                    // replace the adapter's list only in publishResults, on the UI thread.
                    ArrayList<String> found = stationSearch.searchStations(constraint.toString());

                    // Now assign the values and count to the FilterResults object
                    filterResults.values = found;
                    filterResults.count = found.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // The list is replaced wholesale, not merged with earlier results.
                if (results != null && results.values != null)
                    stations = (ArrayList<String>) results.values;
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
