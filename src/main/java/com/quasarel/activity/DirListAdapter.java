/*
 * Binds a list of PictureDirectory entries to rows showing a cover image, folder name, picture
 * count and a tick. Rows are recycled through a DirViewHolder stored as the view tag, and the tick
 * state is read from the shared MainActivity.dirCounts map on each bind.
 */
package com.quasarel.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasarel.model.PictureDirectory;

import java.util.ArrayList;

public class DirListAdapter extends BaseAdapter {
    
    private Context     context;
    /**
     * Raw list of PictureDirectory objects; every access casts, so an element of another type
     * throws ClassCastException.
     */
    private ArrayList directories;
    
    public DirListAdapter(Context context, ArrayList directories) {
        this.context = context;
        this.directories = directories;
    }
    
    public PictureDirectory getDirectory(int position) {
        return (PictureDirectory) directories.get(position);
    }
    
    @Override
    public int getCount() {
        return directories.size();
    }
    
    @Override
    public Object getItem(int position) {
        return getDirectory(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row looks up its child views; later binds of a recycled row
        // reuse the holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_dir_item, null);
            ImageView imageView = convertView.findViewById(R.id.ivDirImage);
            TextView nameView = convertView.findViewById(R.id.tvDirItemName);
            TextView countView = convertView.findViewById(R.id.tvDirItemCount);
            ImageView tickView = convertView.findViewById(R.id.ivTick);
            DirViewHolder holder = new DirViewHolder(this);
            holder.imageView = imageView;
            holder.nameView = nameView;
            holder.countView = countView;
            holder.tickView = tickView;
            convertView.setTag(holder);
        }
        DirViewHolder holder = (DirViewHolder) convertView.getTag();
        ImageView imageView = holder.imageView;
        TextView nameView = holder.nameView;
        TextView countView = holder.countView;
        ImageView tickView = holder.tickView;
        String dirPath = getDirectory(position).getDirPath();
        // MainActivity.dirCounts is keyed by directory path. A present non-zero count shows the
        // tick, and an absent key or a zero count shows the unticked icon.
        Integer count = (Integer) MainActivity.dirCounts.get(dirPath);
        if (count != null) {
            if (count == 0) {
                // Binding also prunes the map: a zero entry is removed here, so later binds of
                // this folder take the absent-key branch.
                MainActivity.dirCounts.remove(dirPath);
                tickView.setImageResource(R.drawable.ic_action_tick_no);
            } else {
                tickView.setImageResource(R.drawable.ic_action_tick);
            }
        } else {
            tickView.setImageResource(R.drawable.ic_action_tick_no);
        }
        // The cover is the path stored as firstImagePath, handed to the shared
        // MainActivity.imageLoader.
        MainActivity.imageLoader.loadImage(getDirectory(position).getFirstImagePath(), imageView);
        nameView.setText(getDirectory(position).getName());
        // The count label is the directory's stored count followed by a fixed unit suffix.
        countView.setText(getDirectory(position).getCount() + "张");
        return convertView;
    }
}
