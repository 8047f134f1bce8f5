package com.quasarel.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for Android's media provider, which Robolectric lacks; not part of the app. It answers
 * the images query from the files under the external storage directory, as the device's media
 * scanner would have indexed them: columns _data, mime_type (from the extension) and
 * date_modified, only rows whose mime_type is one of the selection's arguments, oldest first.
 * Register it with Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY).
 */
public class MediaProviderStub extends ContentProvider {
    
    @Override
    public boolean onCreate() {
        return true;
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        files.sort(Comparator.comparingLong(File::lastModified));
        MatrixCursor cursor = new MatrixCursor(new String[] { "_data", "mime_type", "date_modified" });
        for (File file : files) {
            String mimeType = URLConnection.guessContentTypeFromName(file.getName());
            if (Arrays.asList(selectionArgs).contains(mimeType)) {
                cursor.addRow(new Object[] { file.getAbsolutePath(), mimeType, file.lastModified() / 1000 });
            }
        }
        return cursor;
    }
    
    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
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
