/*
 * Holds one directory row's image, name, count and tick views, filled once by DirListAdapter when
 * the row is inflated.
 */
package com.quasarel.activity;

import android.widget.ImageView;
import android.widget.TextView;

class DirViewHolder {
    final DirListAdapter adapter;
    public ImageView imageView;
    public TextView nameView;
    public TextView countView;
    public ImageView tickView;
    
    DirViewHolder(DirListAdapter adapter) {
        this.adapter = adapter;
    }
}
