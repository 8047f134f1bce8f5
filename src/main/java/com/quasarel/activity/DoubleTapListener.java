package com.quasarel.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a double tap on MatrixImageView into MatrixTouchListener.reset(). onDown answers true so
 * the view keeps getting the rest of the touch.
 */
class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    final MatrixTouchListener listener;
    
    DoubleTapListener(MatrixTouchListener listener) {
        this.listener = listener;
    }
    
    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }
    
    @Override
    public boolean onDoubleTap(MotionEvent event) {
        listener.reset();
        return true;
    }
}
