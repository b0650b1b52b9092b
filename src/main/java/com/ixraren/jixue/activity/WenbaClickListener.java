/*
 * Logs the "dian_xueduan_chat_wenba" analytics event and opens IntentUtil's forum intent for the
 * contact's forum_id. It casts contact.extra_object to XuetuanContact, so any other type throws
 * ClassCastException.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.contact.Contact;
import com.ixraren.jixue.util.IntentUtil;
import com.ixraren.xuetuan.analytics.Logger;

class WenbaClickListener implements View.OnClickListener {
    final ChatActivity activity;


    WenbaClickListener(ChatActivity baseActivity) {
        this.activity = baseActivity;
    }


    @Override
    public void onClick(View v) {
            Logger.logEvent(activity, "dian_xueduan_chat_wenba");
            activity.startActivity(IntentUtil.getForumIntent(activity,((Contact.XuetuanContact)activity.contact.extra_object).forum_id + ""));
    }

}
