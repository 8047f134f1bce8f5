package com.quasarel.activity;

/**
 * Reports a selection toggle: folder path, +1 or -1, and grid position.
 */
public interface SelectListener {
    void onSelect(String dirPath, int delta, int position);
}
