/*
 * Builds one zoomable page per picture name for the viewer's pager. Each page is created on
 * demand, reports its touches to ViewerActivity so the pager can stop intercepting them, and
 * starts an asynchronous load of dirPath plus the name through MainActivity's shared loader.
 */
package com.quasarel.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One MatrixImageView a page, loaded through MainActivity's image loader from dirPath and the
 * picture's name.
 */
class PicturePagerAdapter extends PagerAdapter {
    final ViewerActivity activity;
    private final String dirPath;
    private final ArrayList<String> paths;
    
    PicturePagerAdapter(ViewerActivity activity, String dirPath, ArrayList<String> paths) {
        this.activity = activity;
        this.dirPath = dirPath;
        this.paths = paths;
    }
    
    @Override
    public int getCount() {
        return paths.size();
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so identity is the whole
        // check.
        return view == object;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MatrixImageView view = new MatrixImageView(activity);
        view.touchCallback = activity;
        // MainActivity.onCreate must already have set this static loader. The loader tags the view
        // with the full path, which is how the viewer test finds a page.
        MainActivity.imageLoader.loadImage(dirPath + "/" + paths.get(position), view);
        container.addView(view);
        return view;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
