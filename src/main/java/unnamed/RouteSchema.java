/*
 * Defines the RouteStore table and its column names, and creates or rebuilds it for MetroDbHelper.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class RouteSchema {

    public static final String TABLE_NAME_ROUTE_STORE = "RouteStore";
    public static final String KEY_SOURCE_STATION_ID = "SourceStationID";
    public static final String KEY_DESTINATION_STATION_ID = "DestinationStationID";
    public static final String KEY_FARE = "Fare";
    public static final String KEY_TIME = "Time";
    public static final String KEY_CHANGES = "Changes";
    public static final String KEY_STATION_IDS = "StationID";

    public static void onCreate(SQLiteDatabase db) {
        // Besides the six named keys the table has an autoincrement Z_PK plus Z_ENT, Z_OPT,
        // Towards, LinesId and ZPATHNOTE; saveRoutes fills only the six keys, so the others stay
        // null. Changes has text affinity, so the int that saveRoutes puts there is stored as
        // text.
        String CREATE_ROUTE_STORE_TABLE = "create table " + TABLE_NAME_ROUTE_STORE + "("
                + "Z_PK" + " integer primary key autoincrement"                + ", "
                + "Z_ENT" + " text" + ", "
                + "Z_OPT" + " text" + ", "
                + "Towards" + " text" + ", "
                + KEY_SOURCE_STATION_ID + " integer" + ", "
                + KEY_DESTINATION_STATION_ID + " integer" + ", "
                + KEY_FARE + " text" + ", "
                + KEY_TIME + " text" + ", "
                + KEY_CHANGES + " text" + ", "
                + "LinesId" + " text" + ", "
                + "ZPATHNOTE" + " text" + ", "
                + KEY_STATION_IDS + " text"
                +  ");";
        db.execSQL(CREATE_ROUTE_STORE_TABLE);
    }

    /**
     * Drops the table on any version change, discarding all stored routes, then recreates it
     * empty.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ROUTE_STORE);
        onCreate(db);
    }
}
