package com.quasarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

/**
 * Pages through one folder's pictures, starting at the one that was tapped. Each page is a
 * MatrixImageView; while it handles a touch the pager does not take it, and when the page hands the
 * touch back the pager may turn the page.
 */
public class ViewerActivity extends Activity implements TouchCallback {
    
    static final String EXTRA_DIR = "dir";
    static final String EXTRA_PATHS = "paths";
    static final String EXTRA_POSITION = "position";
    
    ViewPager pager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = new ViewPager(this);
        setContentView(pager);
        Intent intent = getIntent();
        pager.setAdapter(new PicturePagerAdapter(this, intent.getStringExtra(EXTRA_DIR), intent.getStringArrayListExtra(EXTRA_PATHS)));
        pager.setCurrentItem(intent.getIntExtra(EXTRA_POSITION, 0));
    }
    
    @Override
    public void onTouchDown() {
        pager.requestDisallowInterceptTouchEvent(true);
    }
    
    @Override
    public void onTouchUp() {
        pager.requestDisallowInterceptTouchEvent(false);
    }
}
