/*
 * Runs the view's setupMatrix once just before its first draw, after layout has sized it, then
 * unregisters itself.
 */
package com.quasarel.activity;

import android.view.ViewTreeObserver;

class MatrixPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final MatrixImageView view;

	MatrixPreDrawListener(MatrixImageView view) {
		this.view = view;
	}

	@Override
	public boolean onPreDraw() {
		view.setupMatrix();
		view.getViewTreeObserver().removeOnPreDrawListener(this);
		return true;
	}
}
