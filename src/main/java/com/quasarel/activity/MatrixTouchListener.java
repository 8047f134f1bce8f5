/*
 * Turns touches on a MatrixImageView into panning, pinch zoom and hand-off by editing the view's
 * image matrix. ACTION_DOWN enters DRAG, switches the view to MATRIX scaling and records which
 * edges show; a second finger enters ZOOM. Moves then pan within the image bounds or scale around
 * a chosen pivot, and release re-centers or restores the base matrix. TouchCallback hears
 * onTouchDown at each start and onTouchUp at release or when a move should go to the host.
 */
package com.quasarel.activity;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MatrixTouchListener implements View.OnTouchListener {

	final MatrixImageView view;
	float maxScale, doubleTapScale;

	/**
	 * Set on each ACTION_DOWN by checkEdges: false when that side of the image already sits at the
	 * view edge, blocking drags in that direction for the gesture.
	 */
	boolean canDragLeft, canDragRight;
	private final static int DRAG = 1;
	private final static int ZOOM = 2;
	private final static int INIT = 3;
	/**
	 * The constructor sets 0, which is none of the three modes; until the first ACTION_DOWN, moves
	 * only call notifyUp, and a second pointer still enters ZOOM.
	 */
	private int touchMode = INIT;
	private Matrix matrix = new Matrix();
	private float lastSpread;
	private PointF lastPoint;
	boolean firstMove = false;
	/**
	 * Clamps a vertical move: none when the scaled image is shorter than the view, otherwise the
	 * top edge stays at or above 0 and the bottom at or below the view bottom. Example: height
	 * 1000 at scale 2, view 800, MTRANS_Y -1100, move -200 gives -1300 < -1200, so the move
	 * becomes -100.
	 */
	private float constrainY(float[] values, float translationY) {
	    float height = this.view.getHeight();
	    if (this.view.imageHeight * values[Matrix.MSCALE_Y] < height) {
	        translationY = 0;
	    } else if (values[Matrix.MTRANS_Y] + translationY > 0) {
	        translationY = -values[Matrix.MTRANS_Y];
	    } else if (values[Matrix.MTRANS_Y]+translationY < -(this.view.imageHeight * values[Matrix.MSCALE_Y] - height)) {
	        translationY = -(this.view.imageHeight * values[Matrix.MSCALE_Y] - height) - values[Matrix.MTRANS_Y];
	    }
	    return translationY;
	}
	/**
	 * Motion past an edge the gesture started at is dropped. When that motion is mostly horizontal
	 * (|dx|*0.4 > |dy|) and firstMove is still set, onTouchUp is sent so the host can take over
	 * the swipe.
	 */
	private float constrainX(float[] values, float translationX, float translationY) {
	    float width = this.view.getWidth();
	    if (this.canDragLeft == false && translationX < 0) {
	        if (Math.abs(translationX) * .4f > Math.abs(translationY) && firstMove) {
	            notifyUp();
	        }
	        translationX = 0;
	    } else if (this.canDragRight == false && translationX > 0) {
	        if (Math.abs(translationX) * .4f > Math.abs(translationY) && firstMove) {
	            notifyUp();
	        }
	        translationX = 0;
	    } else {
	        // The first allowed move clears the edge flags and firstMove, so later edge hits in
	        // the same gesture only clamp.
	        this.canDragLeft = true;
	        this.canDragRight = true;
	        if (firstMove) {
	            firstMove = false;
	        }
	        // Within an allowed direction the X move is clamped to the image bounds the same way
	        // constrainY clamps Y.
	        if (this.view.imageWidth * values[Matrix.MSCALE_X] < width) {
	            translationX = 0;
	        } else if (values[Matrix.MTRANS_X] + translationX > 0) {
	            translationX = -values[Matrix.MTRANS_X];
	        } else if (values[Matrix.MTRANS_X]+translationX < -(this.view.imageWidth * values[Matrix.MSCALE_X] - width)) {
	            translationX = -(this.view.imageWidth * values[Matrix.MSCALE_X] - width) - values[Matrix.MTRANS_X];
	        }
	    }
	    return translationX;
	}
	/**
	 * Zooming in, or shrinking below baseScale, pivots on the view center. Otherwise a shrink that
	 * would pull the image's left part under half the view width pivots on x = 0 so no gap opens
	 * at the left, and the right-side check, tested last, moves the pivot to the right edge
	 * instead.
	 */
	private PointF getScalePivot(float factor, float[] values) {
	    PointF pivot;
	    if (values[Matrix.MSCALE_X] * factor < this.view.baseScale || factor >= 1) {
	        pivot = new PointF(this.view.getWidth() / 2, this.view.getHeight() / 2);
	    } else {
	        float x, y;
	        x = this.view.getWidth() / 2;
	        y = this.view.getHeight() / 2;
	        float scaleLeft = ((this.view.getWidth() / 2) - values[Matrix.MTRANS_X]) * factor;
	        if (scaleLeft < this.view.getWidth() / 2) {
	            x = 0;
	        }
	        float scaleRight = (((this.view.imageWidth * values[Matrix.MSCALE_X]) + values[Matrix.MTRANS_X])) * factor;
	        if (scaleRight < this.view.getWidth()) {
	            x = this.view.getWidth();
	        }
	        pivot = new PointF(x, y);
	    }
	    return pivot;
	}
	
	public MatrixTouchListener(MatrixImageView view) {
		this.view = view;
		this.maxScale = 6f;
		this.doubleTapScale = 2f;
		this.touchMode = 0;
		this.matrix = new Matrix();
		firstMove = false;
		lastPoint = new PointF();
	}
	
	/**
	 * Trims a factor that would push total scale past maxScale so the result lands on it: scale 4
	 * with factor 2 would be 8, so 6/4 = 1.5 is returned. Shrinking is not limited here.
	 */
	private float limitScale(float factor, float[] values) {
		if (values[Matrix.MSCALE_X] * factor > maxScale) {
			return maxScale / values[Matrix.MSCALE_X];
		} else {
			return factor;
		}
	}

	private void notifyDown() {
		if (view.touchCallback != null) {
		    view.touchCallback.onTouchDown();
		}
	}

	private void zoom(MotionEvent event) {
		if (event.getPointerCount() < 2)
			return;
		float fDist = spacing(event);
		// Spreads of 10 px or less are skipped and do not update lastSpread, so each applied
		// factor is relative to the last applied step.
		if (fDist > 10f) {
			float scale = fDist / lastSpread; // 缩放的比例
			lastSpread = fDist;
			float[] values = new float[9];
			matrix.set(view.getImageMatrix());
			matrix.getValues(values);
			scale = limitScale(scale, values);
			PointF pivot = getScalePivot(scale, values);
			matrix.postScale(scale, scale, pivot.x, pivot.y);
			view.setImageMatrix(matrix);
		}
	}

	// 取两根手指间的距离
		private float spacing(MotionEvent event) {
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			return (float) Math.sqrt(x * x + y * y);
		}

		private void notifyUp() {
			if (view.touchCallback != null) {
				view.touchCallback.onTouchUp();
			}
		}

		/**
		 * Records at touch-down which edges are already showing: MTRANS_X >= 0 puts the left edge
		 * at or inside the view, blocking rightward drags, and a right edge at or inside the view
		 * width blocks leftward drags. firstMove arms the hand-off in constrainX.
		 */
		private void checkEdges() {
			canDragLeft = true;
			canDragRight = true;
			firstMove = true;
			float[] values = new float[9];
			view.getImageMatrix().getValues(values);
			if (values[Matrix.MTRANS_X] >= 0) {
				canDragRight = false;
			}
			if (values[Matrix.MSCALE_X] * this.view.imageWidth + values[Matrix.MTRANS_X] <= view.getWidth()) {
				canDragLeft = false;
			}
		}
		
		private boolean isScaled() {
			float[] values = new float[9];
			view.getImageMatrix().getValues(values);
			// Exact float comparison, so any scale other than baseScale counts as scaled,
			// including scales below it.
			return values[Matrix.MSCALE_X] != this.view.baseScale; 
		}
		
		//在没有进行缩放时，不允许在Y轴上滑动
		private void centerVertically() {
			// Below baseScale the image snaps back to baseMatrix; otherwise an image shorter than
			// the view is centered, e.g. view 1000 and scaled height 600 give MTRANS_Y 200.
			if (isZoomedOut()) {
				matrix.set(view.baseMatrix);
				view.setImageMatrix(matrix);
			} else {
				float[] values = new float[9];
				view.getImageMatrix().getValues(values);
				float maxHeight = view.imageHeight * values[Matrix.MSCALE_Y];
				if (maxHeight < view.getHeight()) {
					float translateY = (view.getHeight() - maxHeight) / 2;
					if (translateY != values[Matrix.MTRANS_Y]) {
						matrix.set(view.getImageMatrix());
						matrix.postTranslate(0, translateY-values[Matrix.MTRANS_Y]);
						view.setImageMatrix(matrix);
					}
				}
			}
		}
		
		//判断图片当前的scale是否小于初始值
		private boolean isZoomedOut() {
			float[] values = new float[9];
			view.getImageMatrix().getValues(values);
			return values[Matrix.MSCALE_X] < this.view.baseScale;
		}
		
		//非CENTER型时切换为MATRIX型，CENTER型时不响应多指缩放
		private void prepareScaleType() {
			if (view.getScaleType() != ImageView.ScaleType.CENTER) {
				view.setScaleType(ImageView.ScaleType.MATRIX);
			} else {
				// INIT makes a second pointer ignored and routes later moves in this gesture to
				// notifyUp.
				touchMode = INIT;
			}
		}

		//未缩放时放大到doubleTapScale倍，已缩放时还原为初始矩阵
		public void reset() {
			float scale = 1;
			if (!isScaled()) {
				scale = doubleTapScale;
			}
			// Starts from baseMatrix every time, so repeated calls toggle between baseScale and
			// baseScale*doubleTapScale (2x).
			matrix.set(view.baseMatrix);
			matrix.postScale(scale, scale, view.getWidth() / 2, view.getHeight() / 2); // 围绕屏幕中心对图片进行缩放
			view.setImageMatrix(matrix);
		}

		public void onDrag(MotionEvent event) {
			// An unscaled image is not dragged; the move is passed to the host through notifyUp.
			if (!isScaled()) {
				notifyUp();
				return;
			}
			float translationX = event.getX() - lastPoint.x;
			float translationY = event.getY() - lastPoint.y;
			// Moves of 10 px or less leave lastPoint unchanged, so small steps accumulate until
			// their sum passes the threshold.
			if (Math.sqrt(translationX * translationX + translationY * translationY) > 10) {
				lastPoint.set(event.getX(), event.getY());
				matrix.set(view.getImageMatrix());
				float[] values = new float[9];
				matrix.getValues(values);
				// Y is clamped first because constrainX weighs the horizontal move against the
				// clamped vertical one.
				translationY = constrainY(values, translationY);
				translationX = constrainX(values, translationX, translationY);
				matrix.postTranslate(translationX, translationY);
				view.setImageMatrix(matrix);
			}
		}
	
	@Override
	public boolean onTouch(View touchedView, MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            touchMode = DRAG;
            lastPoint.set(event.getX(), event.getY());
            prepareScaleType();
            this.notifyDown();
            checkEdges();
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            if (touchMode == INIT) {
                return true;
            }
            touchMode = ZOOM;
            lastSpread = spacing(event);
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchMode == ZOOM) {
                zoom(event);
            } else if (touchMode == DRAG) {
                onDrag(event);
            } else {
                notifyUp();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            centerVertically();
            this.notifyUp();
            break;
        }
        // Every event, whatever the mode, also goes to the view's gestureDetector, whose result is
        // returned as the handled flag.
        return view.gestureDetector.onTouchEvent(event);
	}

}
