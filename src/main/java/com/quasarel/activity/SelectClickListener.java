/*
 * Toggles one grid picture in the shared selection list when its select button is tapped, updating
 * the button icon and the dim filter at once. The full path is built as dirPath + "/" + name,
 * matching the key PictureGridAdapter checks when binding, and the change is reported to the
 * adapter's SelectListener.
 */
package com.quasarel.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

class SelectClickListener implements View.OnClickListener {
    
    /**
     * The cell's views captured at bind time, so the toggle can redraw without a new getView call.
     */
    private final ImageButton selectButton;
    private final ImageView imageView;
    private final int position;
    final PictureGridAdapter adapter;
    
    SelectClickListener(PictureGridAdapter gridAdapter, int position, ImageButton selectButton, ImageView imageView) {
        this.adapter = gridAdapter;
        this.position = position;
        this.selectButton = selectButton;
        this.imageView = imageView;
    }
    
    @Override
    public void onClick(View view) {
        String path = this.adapter.getPath(this.position);
        // +1 when the picture was added, -1 when it was removed.
        int delta;
        if (PictureGridAdapter.selectedPaths.contains(adapter.dirPath + "/" + path)) {
            PictureGridAdapter.selectedPaths.remove(adapter.dirPath + "/" + path);
            selectButton.setImageResource(R.drawable.picture_unselected);
            imageView.setColorFilter(null);
            delta = -1;
        } else {
            PictureGridAdapter.selectedPaths.add(adapter.dirPath + "/" + path);
            selectButton.setImageResource(R.drawable.pictures_selected);
            imageView.setColorFilter(Color.parseColor("#77000000"));
            delta = 1;
        }
        // With no listener set, only the list and the cell change.
        if (adapter.selectListener != null) {
            adapter.selectListener.onSelect(adapter.dirPath, delta, this.position);
        }
    }
}
