/*
 * Runs as an AsyncTask. onPreExecute tells the listener on the main thread that work has begun.
 * doInBackground geocodes; on success it stores the pickup point in AppData and fetches the cab
 * options over HTTP. onPostExecute hands both results to the listener. The listener must be set
 * before execute, because onPreExecute reads it at that point. cabs is written in the background
 * and read in onPostExecute, which AsyncTask runs after doInBackground has finished.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolves an address, by name or by point, and then loads the cab options near it from the cab
 * service (CabService.getUrl()). Both run in the background; the listener hears of the start, the
 * address (null when none is found) and, once an address is known, the cabs.
 */
public class GeocodeTask extends AsyncTask<Void, Void, Address> {

    public interface GeocodeListener {
        void onStarted();

        void onAddressResolved(Address address);

        void onCabsLoaded(ArrayList<StopGroup> cabs);
    }

    private Context context;
    private String name;
    private double lat;
    private double lng;
    private boolean byName;
    private GeocodeListener listener;
    private ArrayList<StopGroup> cabs;

    public GeocodeTask(Context context, String name, double lat, double lng, boolean byName) {
        this.context = context;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.byName = byName;
    }

    public void setListener(GeocodeListener listener) {
        this.listener = listener;
    }

    /**
     * The first match, or null when the geocoder finds none or fails.
     */
    private Address geocode() {
        try {
            Geocoder geocoder = new Geocoder(context);
            // Up to five matches are requested and only the first is used; byName decides whether
            // the name or the lat/lng pair is read, and the other is ignored.
            List<Address> addresses = byName ? geocoder.getFromLocationName(name, 5)
                    : geocoder.getFromLocation(lat, lng, 5);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * One StopGroup per provider id, each holding that provider's options with their ETA in
     * minutes. A provider with no option is left out; a failed request gives an empty list.
     */
    private ArrayList<StopGroup> loadCabs(double latitude, double longitude) {
        ArrayList<StopGroup> groups = new ArrayList<>();
        HttpURLConnection connection = null;
        try {
            // The coordinates are appended as Java's text form of a double; for example, 12.97 and
            // 77.59 give "?lat=12.97&lng=77.59".
            connection = (HttpURLConnection) new URL(CabService.getUrl() + "?lat=" + latitude
                    + "&lng=" + longitude).openConnection();
            // Connecting and reading each have a 30-second limit; going over it throws and ends in
            // the catch block below.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            // The whole body is buffered in memory before parsing, because the JSON parser needs
            // the complete text.
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            // The body must be a top-level JSON array of provider objects, each with an int
            // "provider" and an "options" array.
            JSONArray providers = new JSONArray(body.toString("UTF-8"));
            for (int i = 0; i < providers.length(); i++) {
                JSONObject provider = providers.getJSONObject(i);
                JSONArray options = provider.getJSONArray("options");
                StopGroup group = new StopGroup(provider.getInt("provider"));
                for (int j = 0; j < options.length(); j++) {
                    JSONObject option = options.getJSONObject(j);
                    // Each option needs "name", "eta" and "product". A missing key throws a
                    // JSONException that stops parsing, and providers added before it stay in the
                    // returned list.
                    group.addOption(new LabeledValue(option.getString("name"), option.getInt("eta"),
                            option.getString("product")));
                }
                if (group.getOptions() != null) {
                    groups.add(group);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                // Disconnecting in finally releases the connection on both success and failure.
                connection.disconnect();
            }
        }
        return groups;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStarted();
        }
    }

    @Override
    protected Address doInBackground(Void... params) {
        Address address = geocode();
        if (address != null) {
            // The pickup point is the given point, or the found place when searching by name. The
            // cab deep links read it from AppData when an option is tapped.
            AppData.latitude = byName ? address.getLatitude() : lat;
            AppData.longitude = byName ? address.getLongitude() : lng;
            // The lookup uses the point just stored, which is the same point the deep links later
            // read.
            cabs = loadCabs(AppData.latitude, AppData.longitude);
        }
        return address;
    }

    @Override
    protected void onPostExecute(Address address) {
        if (listener == null) {
            return;
        }
        // This is called with null when nothing was found; onCabsLoaded follows only when an
        // address exists, even if its list came back empty.
        listener.onAddressResolved(address);
        if (address != null) {
            listener.onCabsLoaded(cabs);
        }
    }
}
