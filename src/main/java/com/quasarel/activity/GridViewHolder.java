/*
 * Holds a grid cell's picture and select button, filled once by PictureGridAdapter when the cell
 * is inflated.
 */
package com.quasarel.activity;

import android.widget.ImageButton;
import android.widget.ImageView;

class GridViewHolder {
    final PictureGridAdapter adapter;
    
    public ImageView imageView;
    public ImageButton selectButton;
    
    GridViewHolder(PictureGridAdapter gridAdapter) {
        this.adapter = gridAdapter;
    }
}
