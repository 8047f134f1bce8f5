/*
 * Deletes every selected picture file when the dialog button is pressed, then rebuilds the
 * activity's folder data and reports the result. The loop walks the shared selection list, and its
 * extra final pass (i == count) resets and reloads the activity state.
 */
package com.quasarel.activity;

import android.content.DialogInterface;

import com.quasarel.util.MediaScanUtil;
import com.quasarel.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

class DeleteClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    
    DeleteClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The size is read once, so clearing the list on the last file does not shorten the loop;
        // with three paths, i runs 0 to 2 deleting, then i = 3 reloads.
        int count = PictureGridAdapter.selectedPaths.size();
        for (int i = 0;; i++) {
            if (i >= count) {
                // Fresh, empty containers replace the old folder list, path set and per-folder
                // counts before loadImages is called.
                activity.directories = new ArrayList();
                activity.dirPaths = new HashSet();
                MainActivity.dirCounts = new HashMap();
                activity.loadImages();
                if (activity.noPicture) {
                    activity.handler.sendEmptyMessage(1);
                    return;
                }
                // The toast shown depends on whether the largest folder, maxDir, still lists any
                // .jpg file.
                if (activity.maxDir.list(new ImageFileFilter(activity)).length > 0) {
                    ToastUtil.show(activity.getApplicationContext(), R.string.deleteSuccess);
                } else {
                    ToastUtil.show(activity.getApplicationContext(), R.string.noFile);
                }
                activity.selectedCountText.setText("选中" + PictureGridAdapter.selectedPaths.size() + "张图片");
                return;
            }
            File file = new File((String) PictureGridAdapter.selectedPaths.get(i));
            if (file.exists()) {
                // Paths that no longer exist are skipped without a media scan.
                file.delete();
                MediaScanUtil.scanFile(file.getAbsolutePath(), activity.getApplicationContext());
            }
            if (i != count - 1) {
                continue;
            }
            // Clearing happens only on the last index, so an empty selection leaves the list
            // untouched and goes straight to the reload.
            PictureGridAdapter.selectedPaths.clear();
        }
    }
}
