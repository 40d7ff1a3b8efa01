package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The photos chosen for the current order, one row each: an integer key, then the image id (its
 * file name), its absolute path and the time it was taken, read by index 1 to 3.
 */
public class PhotoDatabase extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "user_selected_photo_table";

    public PhotoDatabase(Context context) {
        // The version is 1 and onUpgrade does nothing, so raising this number leaves the existing
        // table and its rows as they are.
        super(context, "photo_database.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " ppuk_image_id TEXT, ppuk_image_absolute_path TEXT, ppuk_image_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor getPhotos() {
        // Ordered by the autoincrement key, so photos come back in the order they were inserted.
        return getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, "id");
    }

    /**
     * Nothing stops the same image id being stored twice.
     */
    public void insertUserImage(String imageId, String absolutePath, String time) {
        ContentValues values = new ContentValues();
        values.put("ppuk_image_id", imageId);
        values.put("ppuk_image_absolute_path", absolutePath);
        values.put("ppuk_image_time", time);
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    public void deletePhoto(String imageId) {
        // Removes every row with this image id, duplicates included. An id with no row changes
        // nothing.
        getWritableDatabase().delete(TABLE_NAME, "ppuk_image_id = ?", new String[]{imageId});
    }

    public void clearPhotos() {
        getWritableDatabase().delete(TABLE_NAME, null, null);
    }
}
