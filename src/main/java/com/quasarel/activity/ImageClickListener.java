/*
 * Forwards a tap on a grid image to the adapter's ItemClickListener with the adapter's whole name
 * list and this cell's position; with no listener set the tap does nothing.
 */
package com.quasarel.activity;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
    final PictureGridAdapter adapter;
    
    private final int position;
    ImageClickListener(PictureGridAdapter gridAdapter, int position) {
        this.adapter = gridAdapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View view) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(adapter.paths, position);
        }
    }
}
