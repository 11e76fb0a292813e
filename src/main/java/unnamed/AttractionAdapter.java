/*
 * Feeds a list view from a list of CustomerRecord attractions through the BaseAdapter callbacks.
 * getView inflates item_attraction_list only when no recycled row is given, caches the row's five
 * child views in an AttractionViewHolder stored as the row tag, and refills them from the record
 * at that position on every call. The thumbnail is loaded asynchronously by the ImageLoader
 * singleton from an asset path built from the record's image name. setAttractions replaces the
 * backing list and calls notifyDataSetChanged so the list view asks for rows again, and
 * getAttractionIds reads the same list.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows show the name, getCategory() as category, getNearestStation() as nearby metro, and a distance only when
 * non-zero.
 */
public class AttractionAdapter extends BaseAdapter {
    private android.support.v4.app.FragmentActivity activity;
    /**
     * Backing list read by every method. Only its reference is kept, so the adapter sees whatever
     * the caller's list holds at the moment a row is bound.
     */
    ArrayList<CustomerRecord> attractions;

    /**
     * Holds a row's child views so a recycled row skips the findViewById lookups. One instance is
     * attached to each inflated row with setTag and read back with getTag.
     */
    private static class AttractionViewHolder {
        final TextView category;
        final TextView distance;
        final TextView nearMetro;
        final TextView placeName;
        final ImageView thumb;

        private AttractionViewHolder(TextView placeName, TextView nearMetro, TextView category, ImageView thumb, TextView distance) {
            this.placeName = placeName;
            this.nearMetro = nearMetro;
            this.category = category;
            this.thumb = thumb;
            this.distance = distance;
        }
    }

    public AttractionAdapter(android.support.v4.app.FragmentActivity activity, ArrayList<CustomerRecord> attractions) {
        this.attractions = attractions;
        this.activity = activity;
    }

    public void setAttractions(ArrayList<CustomerRecord> attractions) {
        this.attractions = attractions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list is stored as passed, so a null list from the constructor or setAttractions
        // throws here.
        return this.attractions.size();
    }

    @Override
    public Object getItem(int i) {
        return this.attractions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so an item's id changes whenever the list is reordered or
        // replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AttractionViewHolder attractionViewHolder;
        // A null view means there is no row to reuse, so one is inflated and its holder built.
        // Otherwise the holder set on that row earlier is read back from its tag.
        if (view == null) {
            view = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_attraction_list, null);
            attractionViewHolder = new AttractionViewHolder((TextView) view.findViewById(R.id.placename), (TextView) view.findViewById(R.id.nearmetro), (TextView) view.findViewById(R.id.category), (ImageView) view.findViewById(R.id.thumb), (TextView) view.findViewById(R.id.dist));
            view.setTag(attractionViewHolder);
        } else {
            attractionViewHolder = (AttractionViewHolder) view.getTag();
        }
        double distanceFromUser = this.attractions.get(i).getDistanceFromUser();
        ImageLoader.getInstance().displayImage("assets://attractions/" + this.attractions.get(i).getImageName() + ".jpg", attractionViewHolder.thumb);
        attractionViewHolder.placeName.setText(this.attractions.get(i).getName());
        attractionViewHolder.category.setText(this.attractions.get(i).getCategory());
        attractionViewHolder.nearMetro.setText(" " + this.attractions.get(i).getNearestStation());
        // A zero distance hides the distance view. Otherwise it shows two decimals, e.g. 1.5
        // gives " 1.50Km Away".
        if (distanceFromUser != 0.0d) {
            attractionViewHolder.distance.setVisibility(View.VISIBLE);
            attractionViewHolder.distance.setText(" " + String.format("%.2f", distanceFromUser) + "Km Away");
        } else {
            attractionViewHolder.distance.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Returns getId() of each item in list order. An empty list gives an empty result.
     */
    public ArrayList<String> getAttractionIds() {
        ArrayList<String> arrayList = new ArrayList<>();
        int i = 0;
        while (i < this.attractions.size()) {
            arrayList.add(this.attractions.get(i).getId());
            i = (short) (i + 1);
        }
        return arrayList;
    }
}
