package com.quasarel.model;

import java.io.File;

/**
 * One folder that holds pictures: its path, the image shown as its cover and how many pictures it
 * has.
 */
public class PictureDirectory {
    
    /** Set to false by the scan when it meets a folder with no picture it shows. */
    public static boolean hasPictures = true;
    
    private String dirPath;
    private String firstImagePath;
    private int count;
    
    public String getDirPath() {
        return dirPath;
    }
    
    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }
    
    public String getFirstImagePath() {
        return firstImagePath;
    }
    
    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }
    
    public int getCount() {
        return count;
    }
    
    public void setCount(int count) {
        this.count = count;
    }
    
    /** The folder's own name, the last part of dirPath. */
    public String getName() {
        return new File(dirPath).getName();
    }
}
