/*
 * Binds file names in one folder to grid cells showing a thumbnail and a select button. Cells are
 * recycled through GridViewHolder; each bind resets the cell to unselected, then re-applies the
 * selected look if the full path is in the shared selection list. Image taps go to
 * ImageClickListener and select taps to SelectClickListener.
 */
package com.quasarel.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;

public class PictureGridAdapter extends BaseAdapter {
    
    private Context    context;
    /**
     * Static, so every adapter instance shares it; entries are full paths, dirPath + "/" + name,
     * so selections from different folders live in one list.
     */
    public static ArrayList selectedPaths = new ArrayList();
    /**
     * File names relative to dirPath, not full paths.
     */
    ArrayList paths;
    SelectListener selectListener;
    ItemClickListener itemClickListener;
    String dirPath;
    
    public PictureGridAdapter(Context context, ArrayList paths, String dirPath) {
        this.context = context;
        this.paths = paths;
        this.dirPath = dirPath;
    }
    
    public String getPath(int position) {
        return (String) paths.get(position);
    }
    
    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }
    
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    
    @Override
    public int getCount() {
        return paths.size();
    }
    
    @Override
    public Object getItem(int position) {
        return getPath(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.grid_item, null);
            ImageView imageView = view.findViewById(R.id.ivImage);
            ImageButton selectButton = view.findViewById(R.id.ibSelect);
            GridViewHolder holder = new GridViewHolder(this);
            holder.imageView = imageView;
            holder.selectButton = selectButton;
            view.setTag(holder);
        }
        GridViewHolder holder = (GridViewHolder) view.getTag();
        ImageView imageView = holder.imageView;
        ImageButton selectButton = holder.selectButton;
        // A recycled cell may still show another picture and selection, so both are reset before
        // the new image is requested.
        imageView.setImageResource(R.drawable.pictures_no);
        selectButton.setImageResource(R.drawable.picture_unselected);
        MainActivity.imageLoader.loadImage(dirPath + "/" + getPath(position), imageView);
        imageView.setColorFilter(null);
        // New listeners are attached on each bind so they carry this position, not the one the
        // recycled cell had before.
        imageView.setOnClickListener(new ImageClickListener(this, position));
        selectButton.setOnClickListener(new SelectClickListener(this, position, selectButton, imageView));
        if (selectedPaths.contains(dirPath + "/" + getPath(position))) {
            selectButton.setImageResource(R.drawable.pictures_selected);
            // The semi-transparent black filter dims selected pictures; SelectClickListener
            // applies the same value on toggle.
            imageView.setColorFilter(Color.parseColor("#77000000"));
        }
        return view;
    }
}
