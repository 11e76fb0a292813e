/*
 * Binds a list of Interchange entries to rows that show a route number, an origin place and a
 * destination place. getView inflates item_feeder_bus only when no recycled row is given, keeps
 * the three TextViews in a FeederBusViewHolder set as the row tag, and refills them from the entry
 * at the position on every call.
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

public class FeederBusAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * Set only by the constructor, and no setter exists. New data means changing this same list
     * and refreshing the list view, or building a new adapter.
     */
    ArrayList<Interchange> buses;

    private static class FeederBusViewHolder {
        final TextView routeNo;
        final TextView fromFeeder;
        final TextView toFeeder;

        private FeederBusViewHolder(TextView routeNo, TextView fromFeeder, TextView toFeeder) {
            this.routeNo = routeNo;
            this.fromFeeder = fromFeeder;
            this.toFeeder = toFeeder;
        }
    }

    public FeederBusAdapter(Context c, ArrayList<Interchange> arrayList) {
        buses = arrayList;
        mContext = c;
    }

    @Override
    public int getCount() {
        return buses.size();
    }

    @Override
    public Object getItem(int i) {
        return buses.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions in the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v;
        FeederBusViewHolder holder;
        // Inflating only on a null view keeps one row layout per visible slot. Reused rows carry
        // their holder in the tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = inflater.inflate(R.layout.item_feeder_bus, null);
            holder = new FeederBusViewHolder(
                    (TextView) v.findViewById(R.id.route_no),
                    (TextView) v.findViewById(R.id.from_feeder),
                    (TextView) v.findViewById(R.id.to_feeder)
            );
            v.setTag(holder);
        } else {
            v = view;
            holder = (FeederBusViewHolder) view.getTag();
        }

        final Interchange bus = buses.get(i);
        // All three fields are rewritten on every bind, so a recycled row keeps no text from the
        // entry it showed before.
        holder.routeNo.setText(bus.getRouteNo());
        holder.toFeeder.setText(bus.getToPlace());
        holder.fromFeeder.setText(bus.getFromPlace());

        return v;
    }


}
