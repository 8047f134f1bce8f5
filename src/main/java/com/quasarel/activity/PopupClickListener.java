/*
 * Opens the folder popup below anchorView with its animation, dims the window to 0.3 alpha and
 * updates the label with the total selection count; when noPicture is set it only shows a toast.
 */
package com.quasarel.activity;

import android.view.View;
import android.view.WindowManager;

import com.quasarel.util.ToastUtil;

class PopupClickListener implements View.OnClickListener {
    final MainActivity activity;
    
    PopupClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    
    @Override
    public void onClick(View view) {
        if (this.activity.noPicture) {
            ToastUtil.show(this.activity.getApplicationContext(), R.string.nopicture);
        } else {
            this.activity.dirPopup.setAnimationStyle(R.style.anim_popup_dir);
            this.activity.dirPopup.showAsDropDown(this.activity.anchorView, 0, 0);
            WindowManager.LayoutParams layoutParams = this.activity.getWindow().getAttributes();
            // PopupDismissListener sets alpha back to 1.0 when the popup closes.
            layoutParams.alpha = 0.3F;
            this.activity.getWindow().setAttributes(layoutParams);
            this.activity.selectedCountText.setText("共选中" + PictureGridAdapter.selectedPaths.size() + "张图片");
        }
    }
}
