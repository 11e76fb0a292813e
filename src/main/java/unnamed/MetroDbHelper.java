/*
 * Opens the route database at version 1, enables foreign keys on each connection and hands table
 * creation and upgrades to RouteSchema.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MetroDbHelper extends SQLiteOpenHelper {
    public MetroDbHelper(Context context) {
        super(context, "ProcessedDelhiMetro.db", null, 1);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.execSQL("PRAGMA foreign_keys=ON;");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        RouteSchema.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        RouteSchema.onUpgrade(db, oldVersion, newVersion);
    }
}
