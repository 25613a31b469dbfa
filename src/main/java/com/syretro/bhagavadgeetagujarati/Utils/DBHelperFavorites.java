/*
 * Stores favorite entries as whole rows in a separate favorites.db run by SQLiteOpenHelper, so the
 * favorites list never needs a book database. onCreate makes the table when the file is new.
 * openDataBase must run before any query or write, since each of them uses the database field.
 * Reading goes through DBHelperDatabase.readAll, which works because the favorites columns follow
 * the chapters columns in the same order.
 */
package com.syretro.bhagavadgeetagujarati.Utils;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syretro.bhagavadgeetagujarati.item.ItemDeatil;

import java.util.ArrayList;

/**
 * The favorites, in the app's own database: whole copies of the entries, so that the list needs
 * no book database.
 */
public class DBHelperFavorites extends SQLiteOpenHelper {

    /**
     * Null until openDataBase runs; every method below uses it directly.
     */
    private SQLiteDatabase database;

    public DBHelperFavorites(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order matches chapters, so readAll's positional getters fit. With id as the
        // primary key there is at most one row per entry.
        db.execSQL("CREATE TABLE favorites (id INTEGER PRIMARY KEY, cat_id INTEGER, cat_name TEXT, name TEXT, description TEXT, image TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Creates the favorites table the first time. */
    public void createDataBase() {
        // Asking for the database once makes the helper run onCreate on a new file; the handle is
        // not kept.
        getWritableDatabase();
    }

    public void openDataBase() {
        database = getWritableDatabase();
    }

    public ArrayList<ItemDeatil> getAllFavData() {
        return DBHelperDatabase.readAll(database.rawQuery("SELECT * FROM favorites", null));
    }

    public boolean isDataAvailable(String id) {
        return DatabaseUtils.queryNumEntries(database, "favorites", "id = ?", new String[]{id}) > 0;
    }

    public void addToFavorites(String id, String cat_id, String cat_name, String name, String desc, String img) {
        // INSERT OR REPLACE means adding an id that is already stored overwrites that row instead
        // of failing. The values bind in table column order.
        database.execSQL("INSERT OR REPLACE INTO favorites VALUES (?, ?, ?, ?, ?, ?)", new Object[]{id, cat_id, cat_name, name, desc, img});
    }

    public void deleteFromFavorites(String id) {
        database.delete("favorites", "id = ?", new String[]{id});
    }
}
