/*
 * Turns the scan result codes into UI work on the handler's thread: what 1 means no pictures, so
 * it shows a toast, dismisses the progress dialog, sets noPicture and clears maxDir; any other
 * value dismisses the dialog, shows the pictures, then builds the folder popup.
 */
package com.quasarel.activity;

import android.os.Handler;
import android.os.Message;

import com.quasarel.util.ToastUtil;

class MainHandler extends Handler {
    final MainActivity activity;
    
    MainHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    
    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            ToastUtil.show(activity.getApplicationContext(), R.string.nopicture);
            activity.progressDialog.dismiss();
            activity.noPicture = true;
            activity.maxDir = null;
        } else {
            activity.progressDialog.dismiss();
            activity.showPictures();
            activity.initDirPopup();
        }
    }
}
