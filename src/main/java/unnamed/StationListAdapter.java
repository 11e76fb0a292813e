/*
 * Lists a route's stations from an ordered list of RouteLeg entries. Start and end rows are
 * flagged, some neighbouring line pairs get walking or junction icons, and each row's color stripe
 * comes from a line id in the leg's station id list. The constructor and setStations cache the
 * first and last station names, which applyStationStyle compares each row against. For certain
 * line id pairs, getView also rewrites station id lists of this leg and the next one. The legs
 * themselves are changed by rendering, and later binds see those changes.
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

public class StationListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<RouteLeg> stations;
    /**
     * Name of the first leg's station. Any row whose name equals it is styled as the start, even
     * if it is not the first row.
     */
    private String startStationName;
    private String endStationName;

    public StationListAdapter(Context context, ArrayList<RouteLeg> stations) {
        this.context = context;
        this.stations = stations;
        // An empty list leaves both names null, so no row is styled as start or end.
        if (stations != null && !stations.isEmpty()) {
            this.startStationName = stations.get(0).getLine().getName();
            this.endStationName = stations.get(stations.size() - 1).getLine().getName();
        }
    }

    /**
     * Unlike the constructor, this reads the first and last elements without checking, so the list
     * must hold at least one leg.
     */
    public void setStations(ArrayList<RouteLeg> stations) {
        this.stations = stations;
        this.startStationName = stations.get(0).getLine().getName();
        this.endStationName = stations.get(stations.size() - 1).getLine().getName();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.stations.size();
    }

    @Override
    public Object getItem(int i) {
        return this.stations.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StationViewHolder stationViewHolder;
        if (view == null) {
            stationViewHolder = new StationViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.item_detailed_result_station_new, null);
            stationViewHolder.stationName = (TextView) view.findViewById(R.id.station_name);
            stationViewHolder.terminalFlag = (ImageView) view.findViewById(R.id.termianl_flag);
            stationViewHolder.lineColor = (ImageView) view.findViewById(R.id.line_color);
            view.setTag(stationViewHolder);
        } else {
            stationViewHolder = (StationViewHolder) view.getTag();
        }
        // Styling runs first so that the checks below can replace the flag icon it set.
        applyStationStyle(i, stationViewHolder);
        int next = i + 1;
        // Walking transfers between neighbouring stations of different lines
        if (next < this.stations.size()) {
            // When leg i is on 353 and the next leg is on 1001, station id 19 is appended to leg i
            // and the walking icon is shown. The reverse pair, 1001 then 353, shows the icon but
            // changes no ids.
            if (this.stations.get(i).getLine().getLineId().equals("353")) {
                if (this.stations.get(next).getLine().getLineId().equals("1001")) {
                    this.stations.get(i).addStationId("19");
                    if (this.stations.get(i).getLine().getLineId().equals("353")) {
                        stationViewHolder.terminalFlag.setVisibility(View.VISIBLE);
                        stationViewHolder.terminalFlag.setBackgroundResource(R.drawable.ic_walking);
                    }
                }
            }
            if (this.stations.get(i).getLine().getLineId().equals("1001") && this.stations.get(next).getLine().getLineId().equals("353") && this.stations.get(i).getLine().getLineId().equals("1001")) {
                stationViewHolder.terminalFlag.setVisibility(View.VISIBLE);
                stationViewHolder.terminalFlag.setBackgroundResource(R.drawable.ic_walking);
            }
            // For 403 followed by 909, leg i's ids become just 14 and the next leg's become just
            // 23. The pair 909 followed by 403 swaps them the other way. Both show the walking
            // icon on row i.
            if (this.stations.get(i).getLine().getLineId().equals("403") && this.stations.get(next).getLine().getLineId().equals("909")) {
                this.stations.get(i).getStationIds().clear();
                this.stations.get(i).addStationId("14");
                this.stations.get(next).getStationIds().clear();
                this.stations.get(next).addStationId("23");
                if (this.stations.get(i).getLine().getLineId().equals("403")) {
                    stationViewHolder.terminalFlag.setVisibility(View.VISIBLE);
                    stationViewHolder.terminalFlag.setBackgroundResource(R.drawable.ic_walking);
                }
            }
            if (this.stations.get(i).getLine().getLineId().equals("909") && this.stations.get(next).getLine().getLineId().equals("403")) {
                this.stations.get(i).getStationIds().clear();
                this.stations.get(i).addStationId("23");
                this.stations.get(next).getStationIds().clear();
                this.stations.get(next).addStationId("14");
                if (this.stations.get(i).getLine().getLineId().equals("909")) {
                    stationViewHolder.terminalFlag.setVisibility(View.VISIBLE);
                    stationViewHolder.terminalFlag.setBackgroundResource(R.drawable.ic_walking);
                }
            }
        }
        ArrayList<String> stationIds = this.stations.get(i).getStationIds();
        int colorIndex = 0;
        // A leg with two ids, on any row but the first, may be a junction, and colorIndex 1 then
        // colors it by its second id. Example: row 3 with ids [a, b], not on 353, whose previous
        // leg is not on 1001, shows the junction icon and is colored by b.
        if (stationIds.size() == 2 && i != 0) {
            int previous = i - 1;
            if (previous >= 1) {
                if (this.stations.get(i).getLine().getLineId().equals("353") || this.stations.get(previous).getLine().getLineId().equals("1001")) {
                    if (this.stations.get(i).getLine().getLineId().equals("353") && this.stations.get(previous).getLine().getLineId().equals("1001")) {
                        stationIds.clear();
                        stationIds.add("19");
                    }
                } else {
                    stationViewHolder.terminalFlag.setVisibility(View.VISIBLE);
                    stationViewHolder.terminalFlag.setBackgroundResource(R.drawable.ic_junction);
                    colorIndex = 1;
                }
            } else if (this.stations.get(i).getLine().getLineId().equals("353")) {
                stationIds.clear();
                stationIds.add("19");
            } else {
                stationViewHolder.terminalFlag.setVisibility(View.VISIBLE);
                stationViewHolder.terminalFlag.setBackgroundResource(R.drawable.ic_junction);
                colorIndex = 1;
            }
        } else if (this.stations.get(i).getLine().getLineId().equals("353")) {
            stationIds.clear();
            stationIds.add("19");
        }
        // colorIndex is 1 only where the list holds two ids. With colorIndex 0, the list needs at
        // least one id.
        stationViewHolder.lineColor.setBackgroundResource(AppData.getLineColorRes(stationIds.get(colorIndex)));
        stationViewHolder.stationName.setText(this.stations.get(i).getLine().getName());
        return view;
    }

    /**
     * Sets the flag and text color from the station name: green flag and green text for the start
     * name, red flag and metro_color text for the end name, and black text otherwise. The start
     * test runs first, so a route whose first and last names match gets the start style.
     */
    private void applyStationStyle(int i, StationViewHolder stationViewHolder) {
        if (this.stations.get(i).getLine().getName().equals(this.startStationName)) {
            stationViewHolder.terminalFlag.setVisibility(View.VISIBLE);
            stationViewHolder.terminalFlag.setBackgroundResource(R.drawable.ic_green_flag);
            stationViewHolder.stationName.setTextColor(this.context.getResources().getColor(R.color.green));
        } else if (this.stations.get(i).getLine().getName().equals(this.endStationName)) {
            stationViewHolder.terminalFlag.setVisibility(View.VISIBLE);
            stationViewHolder.terminalFlag.setBackgroundResource(R.drawable.ic_red_flag);
            stationViewHolder.stationName.setTextColor(this.context.getResources().getColor(R.color.metro_color));
        } else {
            stationViewHolder.stationName.setTextColor(this.context.getResources().getColor(R.color.black));
            // INVISIBLE keeps the flag's space so every row keeps the same layout.
            stationViewHolder.terminalFlag.setVisibility(View.INVISIBLE);
        }
    }

    class StationViewHolder {
        private ImageView lineColor;
        private TextView stationName;
        private ImageView terminalFlag;

        StationViewHolder() {
        }
    }
}
