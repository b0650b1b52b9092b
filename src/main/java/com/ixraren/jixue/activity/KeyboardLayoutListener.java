/*
 * On each global layout, compares the window's full height with the root view's height. When the
 * root view is more than 100 pixels shorter, it posts what 1 to uiHandler.
 */
package com.ixraren.jixue.activity;

import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final ChatBaseActivity activity;
    
    KeyboardLayoutListener(ChatBaseActivity chatBaseActivity){
        activity = chatBaseActivity;
    }
    
    public void onGlobalLayout() {
        int sh = activity.rootView.getRootView()
                .getHeight();
        int vh = activity.rootView.getHeight();
        if (sh - vh > 100) {
            activity.uiHandler.sendEmptyMessage(1);
        }
    }
}
