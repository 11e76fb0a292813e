/*
 * Gives the process one SQLiteDatabase handle, building the file from a bundled SQL script the
 * first time it is missing. Background loads pair open() with close(); openCount counts the open
 * pairs, and the handle is closed only when the count falls back to zero. query and queryOrdered
 * go through openDatabase, which reopens the file on demand, so a call outside an open/close pair
 * still works but is not counted.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The app's database: stations, lines, fares, run times, places and stored routes. On first open it
 * is built from assets/metro.sql. Several background loads share it, so it closes only when the
 * last one that opened it closes it.
 */
public class AppDatabase {
    private static final String DATABASE_NAME = "metro.db";
    private static final String SCRIPT = "metro.sql";

    /**
     * Created on the first getInstance call; later calls return it whatever context they pass.
     */
    private static AppDatabase instance;
    private Context mContext;
    private SQLiteDatabase database;
    private int openCount;

    private AppDatabase(Context context) {
        // The application context is kept so that the process-wide instance does not hold on to a
        // short-lived context.
        mContext = context.getApplicationContext();
    }

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context);
        }
        return instance;
    }

    public synchronized void open() {
        openDatabase();
        // The count rises only after openDatabase returns, so a failed open or build propagates
        // its exception and leaves the count unchanged.
        openCount++;
    }

    public synchronized void close() {
        // Two opens followed by one close leave the count at 1 and the handle open, and the second
        // close closes it; a close with the count already at 0 does nothing.
        if (openCount > 0 && --openCount == 0 && database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * columns and selection may be null; the table name is passed as given.
     */
    public Cursor query(String table, String[] columns, String selection) {
        return openDatabase().query(table, columns, selection, null, null, null, null);
    }

    public Cursor queryOrdered(String table, String selection, String[] args, String orderBy) {
        return openDatabase().query(table, null, selection, args, null, null, orderBy);
    }

    private synchronized SQLiteDatabase openDatabase() {
        // The handle is reopened both after the last close() set it to null and when it was found
        // closed.
        if (database == null || !database.isOpen()) {
            File file = mContext.getDatabasePath(DATABASE_NAME);
            // The script runs only when the file is missing; an existing file is used as it stands
            // and is never rebuilt from the script.
            if (!file.exists()) {
                build(file);
            }
            // OPEN_READWRITE has no create flag, so the file must already exist, which the build
            // step just above ensures.
            database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        }
        return database;
    }

    /**
     * Runs the script one statement at a time in one transaction; a failed build leaves no file.
     * A statement ends with a line ending in ';', and lines starting with "--" are comments.
     */
    private void build(File file) {
        // The databases directory may not exist yet on the first run.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        boolean built = false;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(SCRIPT), "UTF-8"))) {
            db.beginTransaction();
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Only whole lines starting with "--" are dropped; a "--" after SQL on the same
                // line stays in the statement.
                if (line.trim().startsWith("--"))
                    continue;
                statement.append(line).append('\n');
                // A statement can span several lines, and a ';' in the middle of a line does not
                // split it; any text after the last line ending in ';' is never run.
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
            db.setTransactionSuccessful();
            built = true;
        } catch (IOException e) {
            // A SQLException from execSQL is unchecked and is not wrapped here; it still passes
            // through the finally block below.
            throw new IllegalStateException("Cannot read " + SCRIPT, e);
        } finally {
            // Ending the transaction without setTransactionSuccessful rolls back every statement
            // that already ran.
            if (db.inTransaction())
                db.endTransaction();
            db.close();
            // The file is deleted on any failure, so the next openDatabase finds no file and runs
            // the whole build again.
            if (!built)
                SQLiteDatabase.deleteDatabase(file);
        }
    }
}
