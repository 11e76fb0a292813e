/*
 * Renders one card per Service line, showing its color, name, start station and one or two end
 * stations. getView reuses the card's holder, then looks up station names by id through the
 * StationRepository singleton. Lines with id 15 or 18 show a fork section, whose fork name comes
 * from a string resource and whose two end stations come from the end station ids of two other
 * services. Every other line hides that section and shows its own single end station.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.data.metro.services.R;

import java.util.ArrayList;

public class MetroLinesAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing list, fixed at construction. Position i shows lines.get(i).
     */
    private ArrayList<Service> lines;

    public MetroLinesAdapter(Context c, ArrayList<Service> lines) {
        mContext = c;
        this.lines = lines;
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public Object getItem(int i) {
        return lines.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Holds the card's views. bifurcationLayout and secondEndLayout are shown or hidden per line,
     * and a recycled card keeps its last visibility until getView sets it again.
     */
    class MetroLineViewHolder {

        private ImageView lineColor;
        private TextView lineName, startStation, bifurcationName, firstEndLabel, firstEndName, secondEndLabel, secondEndName;
        private View bifurcationLayout, secondEndLayout;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MetroLineViewHolder viewHolder;
        if (view == null) {
            viewHolder = new MetroLineViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.metro_lines_card, null);
            viewHolder.lineColor = (ImageView) view.findViewById(R.id.metro_line_color);
            viewHolder.lineName = (TextView) view.findViewById(R.id.metro_line_name);
            viewHolder.startStation = (TextView) view.findViewById(R.id.start_station_name);
            viewHolder.bifurcationName = (TextView) view.findViewById(R.id.bifurcation_pt_name);
            viewHolder.firstEndLabel = (TextView) view.findViewById(R.id.first_end_station);
            viewHolder.firstEndName = (TextView) view.findViewById(R.id.first_end_station_name);
            viewHolder.secondEndLabel = (TextView) view.findViewById(R.id.second_end_station);
            viewHolder.secondEndName = (TextView) view.findViewById(R.id.second_end_station_name);
            viewHolder.bifurcationLayout = view.findViewById(R.id.bifurcation_pt_layout);
            viewHolder.secondEndLayout = view.findViewById(R.id.second_end_station_layout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (MetroLineViewHolder) view.getTag();
        }

        Service line = lines.get(i);
        // The color drawable is chosen from the line id by AppData.getLineColorRes.
        viewHolder.lineColor.setImageResource(AppData.getLineColorRes(line.getId()));
        viewHolder.lineName.setText(line.getName());
        // The start station is looked up using the id returned by getStartStationId() of the line.
        viewHolder.startStation.setText(StationRepository.getInstance(mContext).getLine(line.getStartStationId()).getName());

        // Lines 15 and 18 fork into two branches with two end stations
        if (line.getId().contentEquals("15") || line.getId().contentEquals("18")) {
            // Both fork-only sections are set on every bind, here and in the else branch, because
            // a recycled card may have last shown a line of the other kind.
            viewHolder.bifurcationLayout.setVisibility(View.VISIBLE);
            viewHolder.secondEndLayout.setVisibility(View.VISIBLE);
            // Holds the first end's id while that name is filled in. It is then overwritten with
            // the second end's id, which is read after the branch.
            String endStationId;

            if (line.getId().contentEquals("15")) {
                viewHolder.bifurcationName.setText(mContext.getString(R.string.ashok_park_main));
                // Each label is the end_station string followed by a suffix, e.g. a string S gives
                // S1: here and S2: for the second end.
                viewHolder.firstEndLabel.setText(mContext.getString(R.string.end_station) + "1:");
                endStationId = StationRepository.getInstance(mContext).getService("17").getEndStationId();
                viewHolder.firstEndName.setText(StationRepository.getInstance(mContext).getLine(endStationId).getName());
                endStationId = StationRepository.getInstance(mContext).getService("16").getEndStationId();
                viewHolder.secondEndLabel.setText(mContext.getString(R.string.end_station) + "2:");
            } else {
                viewHolder.bifurcationName.setText(mContext.getString(R.string.yamuna_bank));
                viewHolder.firstEndLabel.setText(mContext.getString(R.string.end_station) + "1:");
                endStationId = StationRepository.getInstance(mContext).getService("20").getEndStationId();
                viewHolder.firstEndName.setText(StationRepository.getInstance(mContext).getLine(endStationId).getName());
                endStationId = StationRepository.getInstance(mContext).getService("19").getEndStationId();
                viewHolder.secondEndLabel.setText(mContext.getString(R.string.end_station) + "2:");
            }
            viewHolder.secondEndName.setText(StationRepository.getInstance(mContext).getLine(endStationId).getName());
        } else {
            viewHolder.bifurcationLayout.setVisibility(View.GONE);
            viewHolder.secondEndLayout.setVisibility(View.GONE);
            // Without a fork, the label takes a plain colon suffix instead of a number.
            viewHolder.firstEndLabel.setText(mContext.getString(R.string.end_station) + ":");
            // For an unforked line, its own getEndStationId() is the end station id.
            viewHolder.firstEndName.setText(StationRepository.getInstance(mContext).getLine(line.getEndStationId()).getName());
        }

        return view;
    }
}
