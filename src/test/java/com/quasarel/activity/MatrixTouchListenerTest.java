/*
 * Unit tests for the pinch and drag handling of a MatrixImageView. They use hand-built
 * multi-pointer events and check the results through the image matrix values. setUp lays the view
 * out itself and calls setupMatrix directly rather than waiting for the pre-draw listener, so the
 * fit in the class comment holds before every test.
 */
package com.quasarel.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A 200x100 picture in a 400x400 view: fitted at scale 2, 100 px from the top. */
@RunWith(RobolectricTestRunner.class)
public class MatrixTouchListenerTest {

    MatrixImageView view;

    @Before
    public void setUp() {
        view = new MatrixImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 400, 400);
        view.setupMatrix();
    }

    float[] values() {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    void touch(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            // A single finger sits on the diagonal (y equals x). Two or more fingers share y =
            // 200, the view's centre line, so a pinch is purely horizontal.
            coords[i].y = xs.length > 1 ? 200 : xs[i];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers on the centre line, from spread apart to end apart. */
    void pinch(float spread, float end) {
        touch(MotionEvent.ACTION_DOWN, 200 - spread / 2);
        // The high bits carry pointer index 1, marking the second finger as the one going down.
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200 - spread / 2, 200 + spread / 2);
        touch(MotionEvent.ACTION_MOVE, 200 - end / 2, 200 + end / 2);
        touch(MotionEvent.ACTION_UP, 200 - end / 2);
    }

    @Test
    public void pinchStopsAtSixAndDragKeepsTheEdgesOutside() {
        pinch(200, 2000);
        // Spreading from 200 to 2000 px asks for ten times the fit scale of 2, but the scale stops
        // at 6. The picture then covers 1200x600.
        assertEquals(6f, values()[Matrix.MSCALE_X], 0.001f);
        touch(MotionEvent.ACTION_DOWN, 200);
        touch(MotionEvent.ACTION_MOVE, 800);
        // A drag right and down by 600 would pull the picture's edges inside the view, so the
        // translation stops at 0, 0.
        assertEquals(0f, values()[Matrix.MTRANS_X], 0.001f);
        assertEquals(0f, values()[Matrix.MTRANS_Y], 0.001f);
        touch(MotionEvent.ACTION_UP, 800);
        touch(MotionEvent.ACTION_DOWN, 800);
        touch(MotionEvent.ACTION_MOVE, 0);
        // The opposite drag stops where the far edges meet the view's edges: 400 - 1200 = -800 and
        // 400 - 600 = -200.
        assertEquals(-800f, values()[Matrix.MTRANS_X], 0.001f);
        assertEquals(-200f, values()[Matrix.MTRANS_Y], 0.001f);
    }

    @Test
    public void releaseBelowTheFitSnapsBack() {
        pinch(200, 100);
        // Pinching from 200 to 100 px halves the scale to 1, below the fit of 2, so on release the
        // matrix returns exactly to baseMatrix.
        assertEquals(view.baseMatrix, view.getImageMatrix());
    }
}
