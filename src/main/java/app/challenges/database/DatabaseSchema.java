/*
 * Defines the SQLite schema for the LIBRARY and DOWNLOADED_TRACK_DATA tables and the open helpers
 * that create it at database version 1. A fresh database gets both tables in onCreate. The upgrade
 * helper instead drops both tables and recreates them empty, so stored rows are lost on any
 * version change.
 */
package app.challenges.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseSchema {

    public static class UpgradeOpenHelper extends BaseOpenHelper {

        public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, null);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS 'LIBRARY'");
            db.execSQL("DROP TABLE IF EXISTS 'DOWNLOADED_TRACK_DATA'");

            createTables(db, false);
        }
    }

    public static abstract class BaseOpenHelper extends SQLiteOpenHelper {

        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // The schema version is fixed at 1, and SQLiteOpenHelper calls onUpgrade only when
            // this number is above the stored one.
            super(context, name, factory, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db, false);
        }
    }

    public static void createTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, CREATE TABLE fails if the table already exists, so callers
        // passing false rely on the tables being absent.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'LIBRARY' (" +
                "'ID' INTEGER PRIMARY KEY ," +
                "'IS_DOWNLOADED' INTEGER," +
                "'HAS_TO_DOWNLOAD' INTEGER);");

        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'DOWNLOADED_TRACK_DATA' (" +
                "'ID' INTEGER PRIMARY KEY ," +
                "'TRACK_URI' TEXT," +
                "'LIBRARY_ID' INTEGER);");
    }
}
