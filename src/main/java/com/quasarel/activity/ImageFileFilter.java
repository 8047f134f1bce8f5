/*
 * Accepts names ending in .jpg in any letter case; lower-casing with Locale.ENGLISH keeps the
 * check independent of the device locale.
 */
package com.quasarel.activity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

class ImageFileFilter implements FilenameFilter {
    final MainActivity activity;
    
    ImageFileFilter(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    
    @Override
    public boolean accept(File dir, String name) {
        name = name.toLowerCase(Locale.ENGLISH);
        return name.endsWith(".jpg");
    }
}
