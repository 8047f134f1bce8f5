package com.quasarel.activity;

/**
 * Notified by MatrixTouchListener at touch start and when control returns to the host.
 */
public interface TouchCallback {
    void onTouchDown();

    void onTouchUp();
}
