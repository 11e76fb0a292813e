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

/**
 * Renders one route leg per row with start/end flags, walking and junction markers and a line
 * colour bar. Binding also rewrites some legs' station id lists.
 */
public class StationListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<RouteLeg> stations;
    private String startStationName;
    private String endStationName;

    public StationListAdapter(Context context2, ArrayList<RouteLeg> arrayList) {
        this.context = context2;
        this.stations = arrayList;
        // A null or empty list leaves both names null, so no row matches start or end.
        if (arrayList != null && !arrayList.isEmpty()) {
            this.startStationName = ((RouteLeg) arrayList.get(0)).getLine().getName();
            this.endStationName = ((RouteLeg) arrayList.get(arrayList.size() - 1)).getLine().getName();
        }
    }

    /**
     * Unlike the constructor, this reads the first and last entries unguarded, so the list must be
     * non-empty.
     */
    public void setStations(ArrayList<RouteLeg> arrayList) {
        this.stations = arrayList;
        RouteLeg routeLeg = (RouteLeg) arrayList.get(0);
        RouteLeg routeLeg2 = (RouteLeg) arrayList.get(arrayList.size() - 1);
        this.startStationName = routeLeg.getLine().getName();
        this.endStationName = routeLeg2.getLine().getName();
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
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StationViewHolder stationViewHolder;
        if (view == null) {
            stationViewHolder = new StationViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.item_detailed_result_station_new, null);
            TextView textView = (TextView) view.findViewById(R.id.station_name);
            ImageView imageView = (ImageView) view.findViewById(R.id.termianl_flag);
            ImageView imageView2 = (ImageView) view.findViewById(R.id.line_color);
            stationViewHolder.stationName = textView;
            stationViewHolder.terminalFlag = imageView;
            stationViewHolder.lineColor = imageView2;
            view.setTag(stationViewHolder);
        } else {
            stationViewHolder = (StationViewHolder) view.getTag();
        }
        // Runs first. The walking and junction branches below may replace the flag icon it sets.
        applyStationStyle(i, stationViewHolder);
        int i2 = i + 1;
        // Walking transfers between neighbouring stations of different lines
        if (i2 < this.stations.size()) {
            if (((RouteLeg) this.stations.get(i)).getLine().getLineId().equals("353")) {
                if (((RouteLeg) this.stations.get(i2)).getLine().getLineId().equals("1001")) {
                    ((RouteLeg) this.stations.get(i)).addStationId("19");
                    if (((RouteLeg) this.stations.get(i)).getLine().getLineId().equals("353")) {
                        stationViewHolder.terminalFlag.setVisibility(0);
                        stationViewHolder.terminalFlag.setBackgroundResource(R.drawable.ic_walking);
                    }
                }
            }
            if (((RouteLeg) this.stations.get(i)).getLine().getLineId().equals("1001") && ((RouteLeg) this.stations.get(i2)).getLine().getLineId().equals("353") && ((RouteLeg) this.stations.get(i)).getLine().getLineId().equals("1001")) {
                stationViewHolder.terminalFlag.setVisibility(0);
                stationViewHolder.terminalFlag.setBackgroundResource(R.drawable.ic_walking);
            }
            // For a "403" row followed by "909", or the reverse, both legs' ids are replaced by
            // one id: "14" on the 403 side and "23" on the 909 side.
            if (((RouteLeg) this.stations.get(i)).getLine().getLineId().equals("403") && ((RouteLeg) this.stations.get(i2)).getLine().getLineId().equals("909")) {
                ((RouteLeg) this.stations.get(i)).getStationIds().clear();
                ((RouteLeg) this.stations.get(i)).addStationId("14");
                ((RouteLeg) this.stations.get(i2)).getStationIds().clear();
                ((RouteLeg) this.stations.get(i2)).addStationId("23");
                if (((RouteLeg) this.stations.get(i)).getLine().getLineId().equals("403")) {
                    stationViewHolder.terminalFlag.setVisibility(0);
                    stationViewHolder.terminalFlag.setBackgroundResource(R.drawable.ic_walking);
                }
            }
            if (((RouteLeg) this.stations.get(i)).getLine().getLineId().equals("909") && ((RouteLeg) this.stations.get(i2)).getLine().getLineId().equals("403")) {
                ((RouteLeg) this.stations.get(i)).getStationIds().clear();
                ((RouteLeg) this.stations.get(i)).addStationId("23");
                ((RouteLeg) this.stations.get(i2)).getStationIds().clear();
                ((RouteLeg) this.stations.get(i2)).addStationId("14");
                if (((RouteLeg) this.stations.get(i)).getLine().getLineId().equals("909")) {
                    stationViewHolder.terminalFlag.setVisibility(0);
                    stationViewHolder.terminalFlag.setBackgroundResource(R.drawable.ic_walking);
                }
            }
        }
        // Colour comes from stationIds[colorIndex]. The list needs at least one entry, and two
        // when index 1 is used.
        ArrayList<String> stationIds = ((RouteLeg) this.stations.get(i)).getStationIds();
        int colorIndex = 0;
        // Two ids on any row but the first mark a junction coloured from the second id. Example:
        // ids ["A","B"] at row 3, with no special line ids, show the junction icon and B's colour.
        if (stationIds.size() == 2 && i != 0) {
            int i3 = i - 1;
            if (i3 >= 1) {
                // When only one of "current is 353" and "previous is 1001" holds, nothing changes
                // and index 0 is used.
                if (((RouteLeg) this.stations.get(i)).getLine().getLineId().equals("353") || ((RouteLeg) this.stations.get(i3)).getLine().getLineId().equals("1001")) {
                    if (((RouteLeg) this.stations.get(i)).getLine().getLineId().equals("353") && ((RouteLeg) this.stations.get(i3)).getLine().getLineId().equals("1001")) {
                        stationIds.clear();
                        stationIds.add("19");
                    }
                } else {
                    stationViewHolder.terminalFlag.setVisibility(0);
                    stationViewHolder.terminalFlag.setBackgroundResource(R.drawable.ic_junction);
                    colorIndex = 1;
                }
            } else if (((RouteLeg) this.stations.get(i)).getLine().getLineId().equals("353")) {
                stationIds.clear();
                stationIds.add("19");
            } else {
                stationViewHolder.terminalFlag.setVisibility(0);
                stationViewHolder.terminalFlag.setBackgroundResource(R.drawable.ic_junction);
                colorIndex = 1;
            }
        } else if (((RouteLeg) this.stations.get(i)).getLine().getLineId().equals("353")) {
            stationIds.clear();
            stationIds.add("19");
        }
        stationViewHolder.lineColor.setBackgroundResource(AppData.getLineColorRes((String) stationIds.get(colorIndex)));
        stationViewHolder.stationName.setText(((RouteLeg) this.stations.get(i)).getLine().getName());
        return view;
    }

    /**
     * Matches by name, so any row named like the first or last leg is flagged. The start check
     * wins when both names are equal.
     */
    private void applyStationStyle(int i, StationViewHolder stationViewHolder) {
        if (((RouteLeg) this.stations.get(i)).getLine().getName().equals(this.startStationName)) {
            stationViewHolder.terminalFlag.setVisibility(0);
            stationViewHolder.terminalFlag.setBackgroundResource(R.drawable.ic_green_flag);
            stationViewHolder.stationName.setTextColor(this.context.getResources().getColor(R.color.green));
        } else if (((RouteLeg) this.stations.get(i)).getLine().getName().equals(this.endStationName)) {
            stationViewHolder.terminalFlag.setVisibility(0);
            stationViewHolder.terminalFlag.setBackgroundResource(R.drawable.ic_red_flag);
            stationViewHolder.stationName.setTextColor(this.context.getResources().getColor(R.color.metro_color));
        } else {
            stationViewHolder.stationName.setTextColor(this.context.getResources().getColor(R.color.black));
            // 4 is INVISIBLE, which keeps the flag's space so every row keeps the same layout.
            stationViewHolder.terminalFlag.setVisibility(4);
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
