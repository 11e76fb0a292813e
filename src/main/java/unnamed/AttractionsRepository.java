/*
 * Keeps one in-memory list of attraction records read from the Attractions table. startLoad
 * empties the list and starts an AsyncTask. The task's background step copies each row into a
 * private list, and its main-thread step swaps those rows into the shared list and calls the
 * registered listener. Reads made before onComplete see an empty or partial list, and cancelLoad
 * stops a pending refill.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;

public class AttractionsRepository {

    private static AttractionsRepository instance;
    private AttractionsQuery attractionsQuery;
    private Context mContext;
    private ArrayList<CustomerRecord> attractions;
    private LoadCompleteListener listener;
    private AsyncTask<Void, Void, Void> loadTask;

    private AttractionsRepository(Context appContext) {
        mContext = appContext;
        attractionsQuery = new AttractionsQuery();
        attractions = new ArrayList<>();
    }

    /**
     * The first caller's context is kept for the life of the instance; contexts passed later are
     * ignored.
     */
    public static AttractionsRepository getInstance(Context context) {
        if (instance == null) {
            instance = new AttractionsRepository(context);
        }
        return instance;
    }

    /**
     * Runs on the background thread and appends one record per row to rows. Every named column
     * must exist, or getColumnIndex returns -1 and getString fails.
     */
    private void loadAttractions(ArrayList<CustomerRecord> rows) {
        AppDatabase.getInstance(mContext).open();

        Cursor cursor=attractionsQuery.queryAll(AppDatabase.getInstance(mContext));
        // An empty table makes moveToFirst return false, so rows stays empty and the listener
        // still fires.
        if(cursor.moveToFirst()){
            do{
                CustomerRecord item=new CustomerRecord(
                        cursor.getString(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("imageFile")),
                        cursor.getString(cursor.getColumnIndex("nearByStation")),
                        cursor.getString(cursor.getColumnIndex("categoryType")),
                        cursor.getString(cursor.getColumnIndex("lat")),
                        cursor.getString(cursor.getColumnIndex("long")),
                        cursor.getString(cursor.getColumnIndex("content")),
                        cursor.getString(cursor.getColumnIndex("distance")),
                        cursor.getString(cursor.getColumnIndex("Address")));
                rows.add(item);
            }while(cursor.moveToNext());
        }
        cursor.close();
        AppDatabase.getInstance(mContext).close();
    }

    public void startLoad(LoadCompleteListener loadCompleteListener) {
        this.listener = loadCompleteListener;
        // Readers see an empty list until the load completes, when its rows replace the list's.
        attractions.clear();
        loadTask = new LoadTask().execute();
    }

    /**
     * Returns matches in the order of ids, taking the first record whose ID equals each id
     * ignoring case. An id with no match is skipped, and a repeated id adds the same record again.
     * For example, ids [b, x, a] over records a, b give [b, a]. Null or empty ids give an empty
     * list.
     */
    public ArrayList<CustomerRecord> getAttractionsByIds(ArrayList<String> ids) {
        ArrayList<CustomerRecord> selectedAttractions = new ArrayList<>();
        if (ids != null && ids.size() > 0) {
            for (int i = 0; i < ids.size(); i++) {
                for (int j = 0; j < attractions.size(); j++) {
                    if (ids.get(i).equalsIgnoreCase(attractions.get(j).getId())) {
                        selectedAttractions.add(attractions.get(j));
                        break;
                    }
                }
            }
        }
        return selectedAttractions;
    }

    public ArrayList<CustomerRecord> getAttractions() {
        return attractions;
    }
    
    public void clear() {
    	attractions.clear();
    }
    
    /**
     * cancel(false) lets a running doInBackground finish, but AsyncTask then calls onCancelled
     * instead of onPostExecute. The list is then not refilled and the listener is not called.
     */
    public void cancelLoad() {
    	if(loadTask != null) {
    		loadTask.cancel(false);
    	}
    }

    private class LoadTask extends AsyncTask<Void,Void,Void> {
        // Filled on the background thread; the shared list is only touched on the main thread.
        private final ArrayList<CustomerRecord> rows = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            loadAttractions(rows);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Clearing again drops anything added since startLoad, so the list holds exactly this
            // task's rows.
            attractions.clear();
            attractions.addAll(rows);
            // The listener is read at completion, so it is whichever one startLoad registered
            // last.
            if (listener != null) {
                listener.onComplete();
            }
        }
    }
}
