package com.quasarel.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast from a string resource.
 */
public class ToastUtil {
    
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
