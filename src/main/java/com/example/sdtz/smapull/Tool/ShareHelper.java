/*
 * Wraps one PopupWindow built around a caller-supplied content view; callers attach a dismiss
 * listener and then show it at a gravity and offset inside a parent view.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** The share panel: a full-width PopupWindow over the given view; a touch outside closes it. */
public class ShareHelper {
    private PopupWindow popupWindow;

    public ShareHelper(Context context, View view) {
        // The last argument makes the popup focusable, so it takes key events such as back.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Fully transparent, so only the content view is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }
}
