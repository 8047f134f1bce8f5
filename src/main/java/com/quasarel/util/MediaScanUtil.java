package com.quasarel.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Asks the platform's media scanner to scan one path, so the media store follows a file that was
 * added or deleted.
 */
public class MediaScanUtil {
    
    public static void scanFile(String path, Context context) {
        MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
    }
}
