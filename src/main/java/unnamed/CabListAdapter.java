/*
 * Shows one row per StopGroup of cab options, with the row's name and icon chosen from the group's
 * getId() of 0, 1 or 2, followed by one child view per LabeledValue option. getView reuses the
 * row, clears its cablist container and rebuilds the children through addCabOptions and
 * buildCabView. Tapping an option builds a deep link for that id from AppData.latitude and
 * AppData.longitude and hands it to launchCabApp. launchCabApp opens the installed app, or the
 * store page when the package is not found. An analytics event labelled with getCabName and the
 * option name is then sent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.data.metro.services.R;

import java.util.ArrayList;

public class CabListAdapter extends BaseAdapter {
    /**
     * Backing list. Adapter position i is group i here, while the group's own getId() picks the
     * name, icon and link.
     */
    private ArrayList<StopGroup> cabs;
    private Context context;

    class CabViewHolder {
        private ImageView cabIcon;
        private LinearLayout cabList;
        private TextView cabName;

        CabViewHolder() {
        }
    }

    public CabListAdapter(Context context, ArrayList<StopGroup> cabs) {
        this.cabs = cabs;
        this.context = context;
    }

    // Opens the cab app if installed, otherwise its store page
    private void launchCabApp(String packageName, String deepLink, String storeUrl) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // sends control to the store URL in the catch block. Its returned value is not used.
            this.context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(deepLink));
            this.context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
        }
    }

    /**
     * Maps a group id to its display name. Any other id gives an empty string, which also ends up
     * in the analytics labels.
     */
    private String getCabName(int i) {
        switch (i) {
            case 0:
                return "Ola";
            case 1:
                return "Uber";
            case 2:
                return "Taxi For Sure";
            default:
                return "";
        }
    }

    /**
     * Returns the drawable for a group id, and 0 for any other id. The ids match getCabName case
     * for case.
     */
    private int getCabIcon(int i) {
        switch (i) {
            case 0:
                return R.drawable.ic_ola;
            case 1:
                return R.drawable.uber;
            case 2:
                return R.drawable.ic_taxiforsure;
            default:
                return 0;
        }
    }

    private void addCabOptions(int i, View view) {
        LinearLayout linearLayout = (LinearLayout) view;
        // Adds one cab_details view per option of the group at position i, in list order.
        for (int i2 = 0; i2 < this.cabs.get(i).getOptions().size(); i2++) {
            linearLayout.addView(buildCabView(i, this.cabs.get(i).getOptions().get(i2)));
        }
    }

    /**
     * Inflates one cab_details view that shows the option's name and ETA. The listener reads
     * cabs.get(i) when tapped, so it sees the list current at that moment, including any list set
     * later by setCabs.
     */
    public View buildCabView(final int i, final LabeledValue labeledValue) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.cab_details, null);
        TextView textView = (TextView) inflate.findViewById(R.id.taxi_name);
        TextView textView2 = (TextView) inflate.findViewById(R.id.cab_timing);
        textView.setText(labeledValue.getName());
        // Appending an empty string turns the ETA into text before it is set.
        textView2.setText(labeledValue.getEta() + "");
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName;
                String storeUrl;
                String deepLink;
                // Chooses the package, store URL and deep link by group id. The ids 0, 1 and 2 are
                // the same ones used by getCabName and getCabIcon.
                switch (CabListAdapter.this.cabs.get(i).getId()) {
                    case 0:
                        // The id 0 link carries the user's coordinates and a category that
                        // AppData.getCabCategory derives from the option name.
                        deepLink = "olacabs://app/launch?lat=" + AppData.latitude + "&lng=" + AppData.longitude + "&category=" + AppData.getCabCategory(labeledValue.getName()) + "&authorization_token=YOUR_OLA_AUTH_TOKEN&landing_page=bk";
                        storeUrl = "http://market.android.com/details?id=com.olacabs.customer";
                        packageName = "com.olacabs.customer";
                        break;
                    case 1:
                        // The id 1 link sets the pickup to the user's coordinates and passes the
                        // option's product id.
                        deepLink = "uber://?action=setPickup&pickup[latitude]=" + AppData.latitude + "&pickup[longitude]=" + AppData.longitude + "&product_id=" + labeledValue.getProductId();
                        storeUrl = "http://market.android.com/details?id=com.ubercab";
                        packageName = "com.ubercab";
                        break;
                    case 2:
                        deepLink = "tfs://app/launch?";
                        storeUrl = "http://market.android.com/details?id=com.tfs.consumer";
                        packageName = "com.tfs.consumer";
                        break;
                    default:
                        packageName = "";
                        storeUrl = null;
                        deepLink = null;
                        break;
                }
                CabListAdapter.this.launchCabApp(packageName, deepLink, storeUrl);
                // The event's second field is the group's name. Its third field joins Android_,
                // that name and the option name, e.g. name N with option X gives Android_N_X.
                Analytics.getTracker(CabListAdapter.this.context).send(ScreenHitBuilder.create("Nearby Cabs", CabListAdapter.this.getCabName(CabListAdapter.this.cabs.get(i).getId()), "Android_" + CabListAdapter.this.getCabName(CabListAdapter.this.cabs.get(i).getId()) + "_" + labeledValue.getName(), null).build());
            }
        });
        return inflate;
    }

    public void setCabs(ArrayList<StopGroup> cabs) {
        this.cabs = cabs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.cabs.size();
    }

    @Override
    public Object getItem(int i) {
        return this.cabs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CabViewHolder cabViewHolder;
        if (view == null) {
            cabViewHolder = new CabViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.adapter_cab_info, null);
            cabViewHolder.cabIcon = (ImageView) view.findViewById(R.id.cab_icon);
            cabViewHolder.cabName = (TextView) view.findViewById(R.id.cab_name);
            cabViewHolder.cabList = (LinearLayout) view.findViewById(R.id.cablist);
            view.setTag(cabViewHolder);
        } else {
            cabViewHolder = (CabViewHolder) view.getTag();
        }
        cabViewHolder.cabName.setText(getCabName(this.cabs.get(i).getId()));
        cabViewHolder.cabIcon.setImageResource(getCabIcon(this.cabs.get(i).getId()));
        // A recycled row still holds the previous group's option views, so they are removed before
        // this group's options are added.
        cabViewHolder.cabList.removeAllViews();
        addCabOptions(i, cabViewHolder.cabList);
        return view;
    }
}
