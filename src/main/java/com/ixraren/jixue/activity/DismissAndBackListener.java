/*
 * Dialog button that dismisses the activity's confirm dialog, if any, and then closes the chat
 * screen.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class DismissAndBackListener implements View.OnClickListener{
    final ChatBaseActivity activity;
    
    DismissAndBackListener(ChatBaseActivity chatBaseActivity){
        activity = chatBaseActivity;
    }

    @Override
    public void onClick(View v) {
        if(activity.confirmDialog != null){
            activity.confirmDialog.dismiss();
        }
        activity.close();
    }   
}
