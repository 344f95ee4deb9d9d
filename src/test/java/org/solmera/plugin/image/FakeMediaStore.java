/*
 * A content provider under the MediaStore authority that answers every query with the rows
 * install() was given, whatever the URI, projection, selection or order. The other operations
 * change nothing.
 */
package org.solmera.plugin.image;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/** The device's media store for tests: the files a test puts in, with their MIME types, in that order. */
public class FakeMediaStore extends ContentProvider {
    private static MatrixCursor rows;

    /**
     * Arguments come in pairs, path then MIME type, each pair one row in the order given; an odd
     * count throws at the missing type. Each call replaces the rows and sets the provider up
     * again, so it must run before the code under test queries.
     */
    public static void install(String... pathsAndMimeTypes) {
        rows = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE});
        for (int i = 0; i < pathsAndMimeTypes.length; i += 2) {
            rows.addRow(new Object[]{pathsAndMimeTypes[i], pathsAndMimeTypes[i + 1]});
        }
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
