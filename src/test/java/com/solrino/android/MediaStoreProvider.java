/*
 * A ContentProvider that the tests register under the media store authority. insert creates an
 * empty file named by the given display name and relative path, and hands back a Uri ending in a
 * new numeric id. query and openFile look that id up in the same map, so an item can be found and
 * written only after insert has returned its Uri.
 */
package com.solrino.android;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part for the tests: the device's media store, which Robolectric does not have. An
 * inserted image gets a file under external storage at its relative path; query gives its path.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Maps each id handed out by insert to its file. Ids count up from 1 in insert order.
     */
    final Map<Long, File> files = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The relative path is taken under external storage. Both values are read from the
        // caller's ContentValues.
        File folder = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        File file = new File(folder, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        try {
            folder.mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            // If the file cannot be created, no id is assigned and the caller gets a null Uri.
            return null;
        }
        // The new id is the map size plus one, and the returned Uri uses the new size, so both are
        // the same id: the first insert gets 1 and the second gets 2.
        files.put(files.size() + 1L, file);
        return ContentUris.withAppendedId(uri, files.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        // The projection, selection and order are ignored. The cursor always has one DATA column
        // and one row holding the path of the file whose id ends the Uri.
        cursor.addRow(new Object[]{files.get(ContentUris.parseId(uri)).getAbsolutePath()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The caller's mode string, such as "w", is turned into open flags, so writes through the
        // descriptor land in the file made by insert.
        return ParcelFileDescriptor.open(files.get(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Every item is reported as a JPEG whatever the Uri.
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted or updated; both report 0 rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
