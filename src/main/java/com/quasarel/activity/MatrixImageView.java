package com.quasarel.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.widget.ImageView;

/**
 * An image view that drags and pinch-zooms its picture through MatrixTouchListener. baseMatrix fits
 * the picture centred in the view, at baseScale; a double tap toggles 2x and back.
 */
public class MatrixImageView extends ImageView {
    
    float imageWidth, imageHeight;
    Matrix baseMatrix = new Matrix();
    float baseScale;
    TouchCallback touchCallback;
    GestureDetector gestureDetector;
    
    public MatrixImageView(Context context) {
        super(context);
        MatrixTouchListener listener = new MatrixTouchListener(this);
        setOnTouchListener(listener);
        gestureDetector = new GestureDetector(context, new DoubleTapListener(listener));
    }
    
    /** Each new picture is fitted before it is drawn, when the view's size is known. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        getViewTreeObserver().addOnPreDrawListener(new MatrixPreDrawListener(this));
    }
    
    void setupMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        imageWidth = drawable.getIntrinsicWidth();
        imageHeight = drawable.getIntrinsicHeight();
        baseScale = Math.min(getWidth() / imageWidth, getHeight() / imageHeight);
        baseMatrix.setScale(baseScale, baseScale);
        baseMatrix.postTranslate((getWidth() - imageWidth * baseScale) / 2, (getHeight() - imageHeight * baseScale) / 2);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(baseMatrix);
    }
}
