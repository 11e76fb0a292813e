/*
 * Binds a list of Station entries to rows that pair a gate number with the place the gate leads
 * towards. getView inflates item_station_gate when no recycled row is given, and keeps both
 * TextViews in a StationGateViewHolder set as the row tag. It writes the entry's getGateNo() and
 * getTowardsGate() on every call.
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

public class StationGateAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Backing list, set only by the constructor. Item ids are positions in it.
     */
    ArrayList<Station> gates;

    private static class StationGateViewHolder {
        final TextView gateNo;
        final TextView towardsGate;

        private StationGateViewHolder(TextView gateNo,TextView towardsGate){
            this.gateNo=gateNo;
            this.towardsGate=towardsGate;
        }
    }

    public StationGateAdapter(Context c,ArrayList<Station> arrayList) {
        gates=arrayList;
        mContext = c;
    }

    @Override
    public int getCount() {
        return gates.size();
    }

    @Override
    public Object getItem(int i) {
        return gates.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v;
        StationGateViewHolder holder;
        if (view == null) {
            final int layout = R.layout.item_station_gate;

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(layout, null);
            holder = new StationGateViewHolder(
                    (TextView) v.findViewById(R.id.gate_no),
                    (TextView) v.findViewById(R.id.towards_gate)
            );
            v.setTag(holder);
        } else {
            v = view;
            holder = (StationGateViewHolder) view.getTag();
        }

        Station gate=gates.get(i);
        // Both fields are rewritten on every bind, so a recycled row shows no text from its
        // previous entry.
        holder.gateNo.setText(gate.getGateNo());
        holder.towardsGate.setText(gate.getTowardsGate());

        return v;
    }
}
