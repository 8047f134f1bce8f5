/*
 * Background scan of the media store for JPEG and PNG images, grouping them by parent folder into
 * PictureDirectory entries on the activity. For each new folder it lists .jpg files to get the
 * count and tracks the folder with the most as maxDir. The result goes back through the activity's
 * handler: message 1 when nothing was found, message 0 once folders are ready.
 */
package com.quasarel.activity;

import android.database.Cursor;
import android.provider.MediaStore;

import com.quasarel.model.PictureDirectory;

import java.io.File;

class ScanThread extends Thread {
    final MainActivity activity;
    
    ScanThread(MainActivity mainActivity) {
        activity = mainActivity;
    }
    
    @Override
    public void run() {
        // Rows are ordered by date_modified ascending, so the first row seen for a folder, used as
        // its cover, is its oldest matching image.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "mime_type=? or mime_type=?", new String[] { "image/jpeg", "image/png" }, "date_modified");
		if (!cursor.moveToNext()) {
			cursor.close();
			activity.handler.sendEmptyMessage(1);
        } else {
            // rewind so the loop below also reads the first row
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndex("_data"));
                if (filePath == null) {
                    continue;
                }
                File file = new File(filePath);
                if (file.exists()) {
                    File parentFile = file.getParentFile();
                    if (parentFile == null) {
                        continue;
                    }
                    String parentPath = parentFile.getAbsolutePath();
                    // dirPaths keeps each folder to one entry; later rows from a known folder are
                    // skipped.
                    if (!activity.dirPaths.contains(parentPath)) {
                        activity.dirPaths.add(parentPath);
                        PictureDirectory directory = new PictureDirectory();
                        directory.setDirPath(parentPath);
                        directory.setFirstImagePath(filePath);
                        // The count comes from listing the folder with ImageFileFilter, not from
                        // the cursor rows; a folder that can't be listed counts as none.
                        String[] names = parentFile.list(new ImageFileFilter(activity));
                        int count = names == null ? 0 : names.length;
                        // A folder with no .jpg files is taken out of dirPaths again, so each
                        // later row from it lists it again; a folder holding only PNGs never gets
                        // an entry.
                        if (count == 0) {
                            activity.dirPaths.remove(parentPath);
                            PictureDirectory.hasPictures = false;
                            activity.directories.remove(directory);
                            continue;
                        }
                        directory.setCount(count);
                        activity.directories.add(directory);
                        // Strictly greater, so on a tie the folder seen first stays maxDir.
                        if (count > activity.maxCount) {
                            activity.maxCount = count;
                            activity.maxDir = parentFile;
                        }
                    }
                }
            }
            cursor.close();
            if (activity.maxDir == null) {
                activity.handler.sendEmptyMessage(1);
            } else {
                activity.noPicture = false;
                // dirPaths is null after a successful scan, so it must be replaced before another
                // scan, as DeleteClickListener does.
                activity.dirPaths = null;
                activity.moveDir("Camera", 0, true);
                activity.moveDir("Screenshots", 1, true);
                activity.handler.sendEmptyMessage(0);
            }
        }
    }
}
