/*
 * Build one per activity after its window has FLAG_TRANSLUCENT_STATUS set; setting the flag later
 * does not change an existing instance. The constructor adds a hidden tint view, and the setters
 * then show and paint it.
 */
package com.xh.common.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar of an activity whose window has FLAG_TRANSLUCENT_STATUS: a view of the
 * status bar's height is laid over the top of the window's decor. Without the flag there is nothing
 * to colour and every call does nothing.
 */
public class SystemBarTintManager {

    private View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        if ((win.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return;
        }
        // The status bar's height is looked up by name among the system resources. If it is not
        // found, the view's height is 0 and it shows nothing.
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
        statusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        // The view starts hidden, so it appears only after setStatusBarTintEnabled(true).
        statusBarTintView.setVisibility(View.GONE);
        ((ViewGroup) win.getDecorView()).addView(statusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        // statusBarTintView is null when the flag was missing, which is why each setter checks it.
        if (statusBarTintView != null) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintResource(int res) {
        if (statusBarTintView != null) {
            statusBarTintView.setBackgroundResource(res);
        }
    }

    public void setTintColor(int color) {
        if (statusBarTintView != null) {
            statusBarTintView.setBackgroundColor(color);
        }
    }
}
