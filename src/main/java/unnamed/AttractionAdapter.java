package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.data.metro.services.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows show the name, getCity() as category, getEmail() as nearby metro, and a distance only when
 * non-zero.
 */
public class AttractionAdapter extends BaseAdapter {
    private android.support.v4.app.FragmentActivity activity;
    ArrayList<CustomerRecord> attractions;

    private static class AttractionViewHolder {
        final TextView category;
        final TextView distance;
        final TextView nearMetro;
        final TextView placeName;
        final ImageView thumb;

        private AttractionViewHolder(TextView placeName2, TextView nearMetro2, TextView category2, ImageView thumb2, TextView distance2) {
            this.placeName = placeName2;
            this.nearMetro = nearMetro2;
            this.category = category2;
            this.thumb = thumb2;
            this.distance = distance2;
        }
    }

    public AttractionAdapter(android.support.v4.app.FragmentActivity a, ArrayList<CustomerRecord> arrayList) {
        this.attractions = arrayList;
        this.activity = a;
    }

    /**
     * Replaces the list reference and redraws all rows from the new list.
     */
    public void setAttractions(ArrayList<CustomerRecord> arrayList) {
        this.attractions = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.attractions.size();
    }

    @Override
    public Object getItem(int i) {
        return this.attractions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AttractionViewHolder attractionViewHolder;
        if (view == null) {
            view = (ViewGroup) ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.item_attraction_list, null);
            attractionViewHolder = new AttractionViewHolder((TextView) view.findViewById(R.id.placename), (TextView) view.findViewById(R.id.nearmetro), (TextView) view.findViewById(R.id.category), (ImageView) view.findViewById(R.id.thumb), (TextView) view.findViewById(R.id.dist));
            view.setTag(attractionViewHolder);
        } else {
            attractionViewHolder = (AttractionViewHolder) view.getTag();
        }
        double amount = ((CustomerRecord) this.attractions.get(i)).getAmount();
        ImageLoader.getInstance().displayImage("assets://attractions/" + ((CustomerRecord) this.attractions.get(i)).getPhone() + ".jpg", attractionViewHolder.thumb);
        attractionViewHolder.placeName.setText(((CustomerRecord) this.attractions.get(i)).getName());
        attractionViewHolder.category.setText(((CustomerRecord) this.attractions.get(i)).getCity());
        attractionViewHolder.nearMetro.setText(" " + ((CustomerRecord) this.attractions.get(i)).getEmail());
        // A zero amount hides the distance (8 is GONE). Otherwise it shows two decimals, e.g. 1.5
        // gives " 1.50Km Away".
        if (amount != 0.0d) {
            attractionViewHolder.distance.setVisibility(0);
            // String.format uses the default locale, so the decimal separator follows the device.
            attractionViewHolder.distance.setText(" " + String.format("%.2f", new Object[]{Double.valueOf(amount)}) + "Km Away");
        } else {
            attractionViewHolder.distance.setVisibility(8);
        }
        return view;
    }

    /**
     * Returns getCode() of each item in list order. An empty list gives an empty result.
     */
    public ArrayList<String> getAttractionIds() {
        ArrayList<String> arrayList = new ArrayList<>();
        int i = 0;
        while (i < this.attractions.size()) {
            arrayList.add(((CustomerRecord) this.attractions.get(i)).getCode());
            i = (short) (i + 1);
        }
        return arrayList;
    }
}
