/*
 * Restores full window opacity when the folder popup closes, undoing the 0.3 alpha
 * PopupClickListener set when opening it.
 */
package com.quasarel.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final MainActivity activity;
    
    PopupDismissListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    
    @Override
    public void onDismiss() {
        WindowManager.LayoutParams layoutParams = this.activity.getWindow().getAttributes();
        layoutParams.alpha = 1.0F;
        this.activity.getWindow().setAttributes(layoutParams);
    }
}
