package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.chat.ChatRequests;
import com.ixraren.jixue.chat.ChatRequests.SendResult;
import com.ixraren.jixue.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen that always treats the user as owner, set after the parent has handled the intent.
 * It sends what ForwardPickerActivity forwards ("type" and "args"), and its result says whether
 * that was sent (200) or not (201).
 */
public class ForwardResultActivity extends ChatActivity {

    /**
     * The message type and extra_info keys of a forwarded card by its forward type (2 post, 4
     * course, 5 name card, 6 group), the keys in the order the Forward*Listener hands the args over
     */
    private static final int[] CARD_TYPES = { 0, 0, 121, 0, 111, 101, 103 };
    private static final String[][] CARD_KEYS = { null, null,
            { "tribe_icon", "summary", "tribe_name", "post_id", "title" }, null,
            { "title", "leader_name", "photo", "leader_school", "time_str", "desc", "course_id" },
            { "sex", "photo", "user_id", "user_type", "name", "school", "education" },
            { "leader_name", "leader_school", "description", "leader_photo", "channel_name", "channel_id" } };

    @Override
    protected void onIntentReceived(boolean isNew, Intent intent) {
        super.onIntentReceived(isNew, intent);
        isOwner = true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String[] args = getIntent().getStringArrayExtra("args");
        if (args != null) {
            forward(getIntent().getIntExtra("type", 1), args);
        }
    }

    /**
     * 1 a text, 3 a picture (its URL), else a card
     */
    private void forward(int type, String[] args) {
        if (type == 1) {
            buildTextMessage(args[0], "0");
            return;
        }
        boolean picture = type == 3;
        int msgType = picture ? ChatRecord.MSG_TYPE_IMAGE : CARD_TYPES[type];
        String url = picture ? args[0] : "";
        ChatRecord record = ChatRequests.createLocalChatRecord(channelId, msgType, ChatRecord.getItemType(msgType, ChatRecord.FROM_ME),
                "", FileUtils.getFileName(url), -1, System.currentTimeMillis() * 1000, "", userRole, url, url);
        if (!picture) {
            JSONObject extra = new JSONObject();
            try {
                for (int i = 0; i < args.length; i++) {
                    extra.put(CARD_KEYS[type][i], args[i]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            record.extra_info = extra.toString();
        }
        sendRecord(false, record);
    }

    @Override
    public void onSent(ChatRecord record, SendResult result) {
        super.onSent(record, result);
        setResult(200);
    }

    @Override
    public void onFailed(ChatRecord record, SendResult result) {
        super.onFailed(record, result);
        setResult(201);
    }
}
