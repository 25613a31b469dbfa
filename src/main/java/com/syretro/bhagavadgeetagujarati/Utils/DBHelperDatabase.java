package com.syretro.bhagavadgeetagujarati.Utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syretro.bhagavadgeetagujarati.item.ItemDeatil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The books' database, shipped in assets as geeta.db: table chapters (id, cat_id, cat_name, name,
 * description, image), where cat_id is the book number.
 */
public class DBHelperDatabase {

    private static final String DB_NAME = "geeta.db";
    private final Context context;
    private SQLiteDatabase database;

    public DBHelperDatabase(Context context) {
        this.context = context;
    }

    /** Copies the shipped database to the app's database path the first time. */
    public void createDataBase() throws IOException {
        File file = context.getDatabasePath(DB_NAME);
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DB_NAME); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    public void openDataBase() {
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    public void close() {
        database.close();
    }

    /** The entries of one book, in order. */
    public ArrayList<ItemDeatil> getAllRecipesData(String bookno) {
        return readAll(database.rawQuery("SELECT * FROM chapters WHERE cat_id = ? ORDER BY id", new String[]{bookno}));
    }

    /** Reads and closes a cursor over the columns of chapters: id, cat_id, cat_name, name, description, image. */
    static ArrayList<ItemDeatil> readAll(Cursor cursor) {
        ArrayList<ItemDeatil> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(new ItemDeatil(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
        }
        cursor.close();
        return list;
    }
}
