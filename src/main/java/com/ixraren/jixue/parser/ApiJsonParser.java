/*
 * Turns JSON response bodies and JSON objects from the server into the app's bean and model
 * objects: result envelopes, contacts, tutor and student profiles, lessons, questions, reviews,
 * chapters, documents, courses and chat-session rows. Most methods that take a raw body string
 * first step into its "detail" object, then copy keys one by one into fresh objects, using getX
 * for keys that must exist (a missing key throws JSONException) and optX where a default is
 * acceptable. Several methods read or write app-wide state on TupoApp (account, userType, debug).
 * parseCourseSchedule and its three private helpers together bucket courses into a
 * weekday-by-half-hour grid, splitting courses that overlap a later slot.
 */
package com.ixraren.jixue.parser;

import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.bean.Category;
import com.ixraren.jixue.bean.ChannelDetail;
import com.ixraren.jixue.bean.Channel;
import com.ixraren.jixue.bean.ChatMessage;
import com.ixraren.jixue.bean.Course;
import com.ixraren.jixue.bean.ExtraItem;
import com.ixraren.jixue.bean.MessageExtra;
import com.ixraren.jixue.bean.ScheduleItem;
import com.ixraren.jixue.bean.TribeDetail;
import com.ixraren.jixue.bean.UserProfile;
import com.ixraren.jixue.bean.tribe.Tribe;
import com.ixraren.jixue.contact.Contact;
import com.ixraren.jixue.pinyin.PinyinUtils;
import com.ixraren.jixue.util.chat.ChatTypeResolver;
import com.ixraren.xuetuan.data.course.XuetuanCourseParser;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiJsonParser {
    /**
     * Reads the top-level envelope; "code" is required, and only when it is 0 is a "detail" object
     * also required, otherwise notifyText stays at its default.
     */
    public static ApiModels.ApiResult parseApiResult(String json) throws Exception {
        ApiModels.ApiResult result = new ApiModels.ApiResult();
        JSONObject jsonObject = new JSONObject(json);
        result.code = jsonObject.getInt("code");
        result.text = jsonObject.optString("text", "");
        if (result.code == 0) {
            result.notifyText = jsonObject.getJSONObject("detail").optString("notify_text", "");
            // An empty notify_text is stored as null so callers need only a null check to know
            // there is nothing to show.
            if (TextUtils.isEmpty(result.notifyText)) {
                result.notifyText = null;
            }
        }
        // optString without a fallback yields an empty string when "hash" is absent; the untouched
        // body is kept in rawJson for later re-parsing.
        result.hash = jsonObject.optString("hash");
        result.rawJson = json;
        return result;
    }

    /**
     * Hands the body's "detail" object to the shared TupoApp.account, so this mutates global
     * account state rather than returning a value.
     */
    public static void applyDetailToApp(String json) throws Exception {
        TupoApp.account.updateFromJson(new JSONObject(json).getJSONObject("detail"));
    }

    /**
     * Builds a Contact from either a channel object (channelType 3) or a user object (channelType
     * 1); the remaining fields are filled the same way for both, and chatType and channelType are
     * copied through unchanged.
     */
    public static Contact parseContactByType(JSONObject json, int chatType, int channelType) throws Exception {
        Contact contact = null;
        int userId = 0;
        if (channelType == 3) {
            JSONArray leaders = json.optJSONArray("leaders");
            // A channel with no "leaders" array, or an empty one, gets user id 0; otherwise the
            // first leader's user_id is used.
            if (leaders == null || leaders.length() <= 0) {
                contact = new Contact(json.getString("channel_name"), json.getString("channel_id"), userId);
            } else {
                userId = leaders.getJSONObject(0).getInt("user_id");
                contact = new Contact(json.getString("channel_name"), json.getString("channel_id"), userId);
            }
            contact.photo = json.getString("photo_url");
        } else if (channelType == 1) {
            contact = new Contact(json.getString("name"), json.getString("cid"), json.getInt("user_id"));
            contact.photo = json.getString("photo");
        }
        // sortName holds the pinyin of the display name so contact lists can be ordered
        // alphabetically.
        contact.sortName = PinyinUtils.getInstance().toPinyin(contact.name);
        contact.chatType = chatType;
        contact.channel_type = channelType;
        // extra_info must be set before getExtraObject, which builds extra_object from this
        // serialized JSON string and the chat type.
        contact.extra_info = json.toString();
        contact.extra_object = Contact.getExtraObject(chatType, contact.extra_info);
        return contact;
    }

    /**
     * Builds a user contact whose "cid" may be absent (defaults to empty) while name, user_id and
     * photo are required; channel_type is fixed at 1 and userType at 2, and chatType comes from
     * ChatTypeResolver for input 2.
     */
    public static Contact parseUserContact(JSONObject json) throws Exception {
        Contact c = new Contact(json.getString("name"), json.optString("cid", ""), json.getInt("user_id"));
        c.photo = json.getString("photo");
        c.sortName = PinyinUtils.getInstance().toPinyin(c.name);
        c.chatType = ChatTypeResolver.resolve(2);
        c.channel_type = 1;
        c.userType = 2;
        c.extra_info = json.toString();
        c.extra_object = Contact.getExtraObject(c.chatType, c.extra_info);
        return c;
    }

    public static ArrayList<TribeDetail.TribeMember> parseSubjectList(String json) throws JSONException {
        return parseSubjects(new JSONArray(json));
    }

    /**
     * Maps every element of the array to a TribeMember, in order; each element must carry all six
     * keys, and an empty array gives an empty list.
     */
    public static ArrayList<TribeDetail.TribeMember> parseSubjects(JSONArray subjects) throws JSONException {
        ArrayList<TribeDetail.TribeMember> members = new ArrayList(subjects.length());
        for (int i = 0; i < subjects.length(); i++) {
            JSONObject obj = subjects.getJSONObject(i);
            TribeDetail.TribeMember m = new TribeDetail.TribeMember();
            m.role = obj.getInt("img");
            m.userId = obj.getInt("subject_id");
            m.isManager = obj.getBoolean("best");
            m.isLeader = obj.getBoolean("choose");
            m.name = obj.getString("description");
            m.photo = obj.getString("name");
            members.add(m);
        }
        return members;
    }

    /**
     * Fills a TribeDetail from a tutor profile object using the fixed key-to-field mapping below;
     * every getX key is required, so any single missing or mistyped key aborts the whole parse
     * with JSONException.
     */
    public static TribeDetail parseTutorProfile(JSONObject json) throws JSONException {
        TribeDetail tutor = new TribeDetail();
        tutor.memberCount = json.getInt("sex");
        tutor.noticeCount = json.getInt("city");

        tutor.ownerPhoto = json.getString("cid");
        tutor.ownerName = json.getString("name");

        tutor.id = json.getInt("status");
        tutor.name = json.getString("photo");
        tutor.url = json.getString("school");
        tutor.level = json.getInt("province");
        tutor.isPublic = json.getBoolean("enabled");

        tutor.description = json.getString("interest");

        tutor.hint = json.getString("sign_text");
        tutor.negativeCount = json.getInt("bad_review");
        // full_photo is the only optional scalar here and becomes an empty string when absent.
        tutor.link = json.optString("full_photo", "");
        tutor.positiveCount = json.getInt("good_review");
        tutor.status = json.getString("experience");
        tutor.maxMembers = json.getInt("offline_price");
        tutor.icon = json.getString("introduction");
        tutor.score = json.getDouble("online_price");
        tutor.neutralCount = json.getInt("general_review");
        tutor.updatedAt = json.getLong("last_chat_time");
        tutor.isAdmin = json.getBoolean("auth_approved");
        tutor.createdAt = json.getString("last_chat_text");

        // Both arrays are sized to the JSON length and copied in order; an empty JSON array gives
        // a zero-length Java array rather than null.
        JSONArray locations = json.getJSONArray("location");
        tutor.imageUrls = new String[locations.length()];
        for (int i = 0; i < locations.length(); i++) {
            tutor.imageUrls[i] = locations.getString(i);
        }

        JSONArray ratings = json.getJSONArray("schedule_list");
        tutor.ratingCounts = new int[ratings.length()];
        for (int i = 0; i < ratings.length(); i++) {
            tutor.ratingCounts[i] = ratings.getInt(i);
        }

        // Members are mapped with the same key assignments as parseSubjects.
        JSONArray subjects = json.getJSONArray("subjects");
        tutor.members = new ArrayList(subjects.length());
        for (int i = 0; i < subjects.length(); i++) {
            JSONObject obj = subjects.getJSONObject(i);
            TribeDetail.TribeMember m = new TribeDetail.TribeMember();
            m.role = obj.getInt("img");
            m.userId = obj.getInt("subject_id");
            m.isManager = obj.getBoolean("best");
            m.isLeader = obj.getBoolean("choose");
            m.name = obj.getString("description");
            m.photo = obj.getString("name");
            tutor.members.add(m);
        }

        // The nested "reviews" object is parsed by parseReviews; its has_more flag is stored in
        // joined and its cards in reviewCards.
        TribeDetail.ReviewCardList list = parseReviews(json.getJSONObject("reviews"));
        tutor.joined = list.hasMore;
        tutor.reviewCards = list.cards;

        tutor.rank = json.getInt("unread_chat");
        tutor.reviewCount = json.getInt("user_id");
        tutor.lessonCount = json.getInt("level");

        tutor.location = json.getString("wap_home_url");
        tutor.tags = json.getString("profession");
        tutor.rules = json.getString("education");
        tutor.totalNum = json.getInt("total_seconds_of_lesson");
        tutor.totalSeconds = json.getInt("total_of_sloved_question");

        // These three lists are always created, so they are empty rather than null when
        // "xuetuans", "articles" or "tribes" is missing.
        tutor.channels = new ArrayList();
        JSONArray arr = json.optJSONArray("xuetuans");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                tutor.channels.add(Channel.fromJson(arr.getJSONObject(i)));
            }
        }

        tutor.items = new ArrayList();
        JSONArray arr1 = json.optJSONArray("articles");
        if (arr1 != null) {
            for (int i = 0; i < arr1.length(); i++) {
                JSONObject obj = arr1.getJSONObject(i);
                ExtraItem item = new ExtraItem();
                item.type = obj.getInt("doc_id");
                item.icon = obj.getString("summary");
                item.content = obj.getString("title");
                tutor.items.add(item);
            }
        }

        tutor.tribes = new ArrayList();
        arr1 = json.optJSONArray("tribes");
        if (arr1 != null) {
            for (int i = 0; i < arr1.length(); i++) {
                JSONObject obj = arr1.getJSONObject(i);
                Tribe t = new Tribe();
                t.id = obj.getInt("id");
                t.name = obj.getString("name");
                t.icon = obj.getString("icon");
                tutor.tribes.add(t);
            }
        }
        return tutor;
    }

    /**
     * Fills a UserProfile from a student object; apart from "cid" every scalar key is required,
     * and the "tutors" and "xuetuans" objects must each contain "total" and "list".
     */
    public static UserProfile parseStudentProfile(JSONObject json) throws Exception {
        UserProfile student = new UserProfile();
        student.cid = json.optString("cid", "");
        student.userId = json.getInt("user_id");
        student.sex = json.getInt("sex");
        student.province = json.getInt("province");
        student.city = json.getInt("city");
        student.grade = json.getInt("grade");
        student.level = json.getInt("level");
        student.name = json.getString("name");
        student.signText = json.getString("sign_text");
        student.school = json.getString("school2");
        student.photo = json.getString("photo");
        student.totalLessonSeconds = json.getInt("total_seconds_of_lesson");
        student.totalSolvedQuestions = json.getInt("total_of_sloved_questin");
        student.totalGoodReviews = json.getInt("total_good_review");

        student.tutors = new ArrayList();
        // tutorTotal is taken from the "total" key, not from the list length, so the two can
        // differ.
        student.tutorTotal = json.getJSONObject("tutors").getInt("total");
        JSONArray arr2 = json.getJSONObject("tutors").getJSONArray("list");
        for (int i = 0; i < arr2.length(); i++) {
            JSONObject obj = arr2.getJSONObject(i);
            UserProfile.TutorInfo t = new UserProfile.TutorInfo();
            t.photo = obj.getString("photo");
            t.userId = obj.getInt("user_id");
            student.tutors.add(t);
        }

        student.xuetuans = new ArrayList();
        student.xuetuanTotal = json.getJSONObject("xuetuans").getInt("total");
        JSONArray arr3_xuetuan = json.getJSONObject("xuetuans").getJSONArray("list");
        for (int i = 0; i < arr3_xuetuan.length(); i++) {
            Channel c = Channel.fromJson(arr3_xuetuan.getJSONObject(i));
            student.xuetuans.add(c);
        }
        return student;
    }

    public static ApiModels.FileAttachment parseAttachment(String json) throws Exception {
        ApiModels.FileAttachment attach = new ApiModels.FileAttachment();
        JSONObject detail = new JSONObject(json).getJSONObject("detail");
        attach.isImage = detail.getBoolean("is_image");
        attach.url = detail.getString("url");
        attach.filename = detail.getString("filename");
        attach.ext = detail.getString("ext");
        attach.id = detail.getString("id");
        return attach;
    }

    /**
     * Returns a mixed list: index 0 is always an empty string, then one ScheduleEvent per entry of
     * "events", and the last element is the "sign_time" string; with no events the result is just
     * ["", sign_time].
     */
    public static ArrayList<Object> parseEventList(String json) throws Exception {
        JSONObject detail = new JSONObject(json).getJSONObject("detail");
        ArrayList<Object> result = new ArrayList();
        // Callers rely on this leading entry, so events sit at indexes 1 through size-2.
        result.add("");
        JSONArray events = detail.getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            ApiModels.ScheduleEvent event = new ApiModels.ScheduleEvent();
            event.type = e.getString("type");
            event.course = e.getInt("course");
            event.duration = e.getInt("duration");
            event.startTime = e.getString("starttime");
            event.tutorName = e.getString("tutor_name");
            result.add(event);
        }
        result.add(detail.getString("sign_time"));
        return result;
    }

    /**
     * Parses the "lessons" array under "detail" into LessonItem objects in array order; every key
     * is required, including a nested "tutor" object per lesson.
     */
    public static ArrayList<ApiModels.LessonItem> parseLessonList(String json) throws Exception {
        ArrayList<ApiModels.LessonItem> list = new ArrayList();
        JSONObject j = new JSONObject(json).getJSONObject("detail");
        j.getInt("status");
        JSONArray lessons = j.getJSONArray("lessons");
        for (int i = 0; i < lessons.length(); i++) {
            // j is reused to walk each lesson once the detail object is no longer needed.
            j = lessons.getJSONObject(i);
            ApiModels.LessonItem l = new ApiModels.LessonItem();
            l.status = j.getInt("status");
            l.cost = j.getInt("cost");
            l.duration = j.getInt("duration");
            l.lessonId = j.getInt("lesson_id");
            l.price = j.getInt("price");
            l.startTime = j.getString("starttime");
            l.createdAt = j.getString("created_at");
            l.timestamp = j.getLong("timestamp");
            // Tutor name, photo and user id are flattened onto the lesson item from the nested
            // object.
            JSONObject obj = j.getJSONObject("tutor");
            l.tutorName = obj.getString("name");
            l.tutorPhoto = obj.getString("photo");
            l.tutorUserId = obj.getInt("user_id");
            l.type = j.getString("type");
            l.course = j.getString("course");
            l.student = j.getString("student");
            l.mobile = j.getString("mobile");
            list.add(l);
        }
        return list;
    }

    /**
     * Each entry of detail.questions is handed to parseQuestion, so any required key missing in
     * any question fails the whole list.
     */
    public static ArrayList<ApiModels.QuestionItem> parseQuestionList(String json) throws Exception {
        ArrayList<ApiModels.QuestionItem> list = new ArrayList();
        JSONArray arr = new JSONObject(json).getJSONObject("detail").getJSONArray("questions");
        for (int i = 0; i < arr.length(); i++) {
            list.add(parseQuestion(arr.getJSONObject(i)));
        }
        return list;
    }

    /**
     * Builds a QuestionItem including question and answer attachments, comments, the counterpart
     * user and the review; the counterpart object chosen depends on the current user type held in
     * TupoApp.
     */
    public static ApiModels.QuestionItem parseQuestion(JSONObject json) throws JSONException {
        ApiModels.QuestionItem question = new ApiModels.QuestionItem();
        question.questionId = json.getInt("question_id");
        question.status = json.getInt("status");
        question.actualPaid = json.getInt("actual_paid");
        question.text = json.getString("text");
        question.title = json.getString("title");

        question.attachments = new ArrayList();
        // "attachs" and "answer_attachs" are both required arrays and are mapped with the same
        // five keys.
        JSONArray attachments = json.getJSONArray("attachs");
        for (int i = 0; i < attachments.length(); i++) {
            JSONObject ma = attachments.getJSONObject(i);
            ApiModels.QuestionAttachment q = new ApiModels.QuestionAttachment();
            q.url = ma.getString("url");
            q.source = ma.getString("source");
            q.oid = ma.getString("oid");
            q.name = ma.getString("name");
            q.isImage = ma.getBoolean("is_image");
            question.attachments.add(q);
        }

        question.createTime = json.getString("create_time");


        question.answerAttachments = new ArrayList();
        JSONArray answerAttachments = json.getJSONArray("answer_attachs");
        for (int i = 0; i < answerAttachments.length(); i++) {
            JSONObject ma = answerAttachments.getJSONObject(i);
            ApiModels.QuestionAttachment q = new ApiModels.QuestionAttachment();
            q.url = ma.getString("url");
            q.source = ma.getString("source");
            q.oid = ma.getString("oid");
            q.name = ma.getString("name");
            q.isImage = ma.getBoolean("is_image");
            question.answerAttachments.add(q);
        }

        question.cost = json.getInt("cost");
        question.liveSeconds = json.getInt("live_seconds");
        question.title = json.getString("title");
        question.comments = new ArrayList();
        JSONArray comments = json.getJSONArray("comments");
        // Comment keys here are sender_id, sender_name and timestamp, unlike the uid, uname and ts
        // keys that parseComment reads.
        for (int i = 0; i < comments.length(); i++) {
            JSONObject o = comments.getJSONObject(i);
            ApiModels.CommentItem ci = new ApiModels.CommentItem();
            ci.userId = o.getInt("sender_id");
            ci.name = o.getString("sender_name");
            ci.photo = o.getString("photo_url");
            ci.text = o.getString("text");
            ci.datetime = o.getString("datetime");
            ci.timestamp = o.getLong("timestamp");
            question.comments.add(ci);
        }
        JSONObject holder = null;
        // When the app's user type is 1 the "tutor" object is read, when it is 2 the "student"
        // object.
        if (TupoApp.userType == 1) {
            holder = json.getJSONObject("tutor");
        } else if (TupoApp.userType == 2) {
            holder = json.getJSONObject("student");
        }

        question.name = holder.optString("name");
        question.photo = holder.optString("photo");
        // A missing user_id becomes -1; name and photo become empty strings.
        question.userId = holder.optInt("user_id", -1);

        question.answerText = json.getString("answer_text");
        question.answerTime = json.getString("answer_time");

        // The "review" object itself is required, but each of its fields is optional; a missing
        // score becomes -1.
        holder = json.getJSONObject("review");
        question.reviewName = holder.optString("name");
        question.reviewDatetime = holder.optString("datetime");
        question.reviewScore = holder.optInt("score", -1);
        question.reviewText = holder.optString("text");

        question.timestamp = json.getLong("timestamp");
        return question;
    }

    /**
     * Reads a single comment from a response's "detail" using the short keys uid, uname and ts.
     */
    public static ApiModels.CommentItem parseComment(String json) throws Exception {
        ApiModels.CommentItem ci = new ApiModels.CommentItem();
        JSONObject o = new JSONObject(json).getJSONObject("detail");
        ci.userId = o.getInt("uid");
        ci.name = o.getString("uname");
        ci.photo = o.getString("photo_url");
        ci.text = o.getString("text");
        ci.datetime = o.getString("datetime");
        ci.timestamp = o.getLong("ts");
        return ci;
    }

    /**
     * Same key layout as parseComment plus "id" and "status", producing a MessageItem.
     */
    public static ApiModels.MessageItem parseMessage(String json) throws Exception {
        ApiModels.MessageItem mi = new ApiModels.MessageItem();
        JSONObject o = new JSONObject(json).getJSONObject("detail");
        mi.id = o.getInt("id");
        mi.status = o.getInt("status");
        mi.userId = o.getInt("uid");
        mi.name = o.getString("uname");
        mi.photo = o.getString("photo_url");
        mi.text = o.getString("text");
        mi.datetime = o.getString("datetime");
        mi.timestamp = o.getLong("ts");
        return mi;
    }

    /**
     * Returns null whenever "code" is not 0; only force_upgrade is optional (false when absent)
     * and all other detail keys are required.
     */
    public static ApiModels.VersionInfo parseVersionInfo(String body) throws Exception {
        JSONObject resp = new JSONObject(body);
        if (resp.getInt("code") == 0) {
            JSONObject detail = resp.getJSONObject("detail");
            ApiModels.VersionInfo vi = new ApiModels.VersionInfo();
            vi.forceUpgrade = detail.optBoolean("force_upgrade");
            vi.hasNewVersion = detail.getBoolean("has_new_version");
            vi.downloadUrl = detail.getString("download_url");
            vi.latestVersionCode = detail.getInt("latest_version_code");
            vi.latestVersionName = detail.getString("latest_version_name");
            JSONArray descriptions = detail.getJSONArray("descriptions");
            vi.descriptions = new String[descriptions.length()];
            for (int i = 0; i < descriptions.length(); i++) {
                // Each description is cast directly to String, so every entry must be a JSON
                // string; a number or object makes the cast throw.
                vi.descriptions[i] = (String) descriptions.get(i);
            }
            return vi;
        }
        return null;
    }

    /**
     * Copies every known key with optX, so missing keys become 0, 0L or an empty string; an
     * exception is only printed when TupoApp.debug is set and otherwise the object is left partly
     * filled.
     */
    public static void fillMessageExtra(MessageExtra lm, JSONObject extra) {
        try {
            lm.fromId = extra.optInt("from_id");
            lm.hongbaoId = extra.optInt("hongbao_id");
            lm.lessonId = extra.optInt("lesson_id");
            lm.money = extra.optInt("money");
            lm.msgId = extra.optString("msg_id");
            lm.qStatus = extra.optInt("q_status");
            lm.qText = extra.optString("q_text");
            lm.qTitle = extra.optString("q_title");
            lm.questionId = extra.optInt("question_id");
            lm.text = extra.optString("text");
            lm.timestamp = extra.optLong("timestamp");
            lm.type = extra.optInt("type");
            lm.url = extra.optString("url");
            lm.userId = extra.optInt("user_id");
        } catch (Exception e) {
            if (TupoApp.debug) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills a chat-session row from a contact or channel JSON object and reports success as a
     * boolean instead of throwing; cs.chatType must already be set by the caller because it
     * selects the branch below.
     */
    public static boolean fillChatSession(ChatMessage cs, JSONObject json) {
        try {
            boolean isAted;
            if (json.optBoolean("is_ated", false)) {
                isAted = true;
            } else {
                isAted = false;
            }
            // source is 1 when the user was @-mentioned in this session and 0 otherwise, including
            // when "is_ated" is missing.
            cs.source = isAted ? 1 : 0;
            // The full JSON is stored in uuid first because getContactExtra derives extra from the
            // ChatMessage as it stands at this point.
            cs.uuid = json.toString();
            cs.extra = ChatMessage.getContactExtra(cs);
            // Chat type 4 is a channel session: fields are taken from channel keys and the leaders
            // array must have at least one entry, otherwise the exception makes this method return
            // false.
            if (cs.chatType == 4) {
                cs.extraText = json.getString("channel_id");
                cs.sender = json.getString("channel_name");
                cs.count = json.getJSONArray("leaders").getJSONObject(0).getInt("user_id");
                cs.senderName = json.getString("photo_url");
                cs.time = json.optLong("last_chat_time", -1);
                cs.msgType = json.optInt("last_chat_type", 1);
                cs.text = json.optString("last_chat_text", "");
                cs.status = json.optInt("num_of_unread_chat", 0);
            } else {
                // For other chat types every key is optional; pid defaults to -1, last_chat_time
                // to -1, last_chat_type to 1 and unread_chat to 0.
                cs.count = json.optInt("pid", -1);
                cs.extraText = json.optString("cid", "");
                cs.sender = json.optString("name", "");
                cs.senderName = json.optString("photo", "");
                cs.time = json.optLong("last_chat_time", -1);
                cs.msgType = json.optInt("last_chat_type", 1);
                cs.text = json.optString("last_chat_text", "");
                cs.status = json.optInt("unread_chat", 0);
                // Types 2 and 3 are fixed system sessions with ids 1000 and 2000; their name, key
                // and id override whatever the JSON held and the photo is cleared.
                switch (cs.chatType) {
                    case 2:
                        cs.sender = "学团管管";
                        cs.extraText = "P:1000:" + TupoApp.account.userId;
                        cs.count = 1000;
                        cs.senderName = "";
                        break;
                    case 3:
                        cs.sender = "学团私信";
                        cs.extraText = "P:2000:" + TupoApp.account.userId;
                        cs.count = 2000;
                        cs.senderName = "";
                        break;
                }
                // With no cid, a key of the form "P:low:high" is built from the two user ids,
                // smaller first; e.g. account 500 and pid 42 give "P:42:500", account 30 and pid
                // 42 give "P:30:42". Types 2 and 3 already have a key and skip this.
                if (cs.extraText.equals("")) {
                    if (TupoApp.account.userId > cs.count) {
                        cs.extraText = "P:" + cs.count + ":" + TupoApp.account.userId;
                    } else {
                        cs.extraText = "P:" + TupoApp.account.userId + ":" + cs.count;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            if (TupoApp.debug) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Unwraps a response body's "detail" and parses it as a review page.
     */
    public static TribeDetail.ReviewCardList parseReviewPage(String body) throws Exception {
        return parseReviews(new JSONObject(body).getJSONObject("detail"));
    }

    /**
     * has_more is required; the card array is read from "reviews" and, when that key is absent or
     * not an array, from "data", which must then exist.
     */
    public static TribeDetail.ReviewCardList parseReviews(JSONObject reviews) throws JSONException {
        TribeDetail.ReviewCardList cards = new TribeDetail.ReviewCardList();
        cards.hasMore = reviews.getBoolean("has_more");
        ArrayList<TribeDetail.ReviewCard> list = new ArrayList();
        JSONArray arr = reviews.optJSONArray("reviews");
        if (arr == null) {
            arr = reviews.getJSONArray("data");
        }
        for (int i = 0; i < arr.length(); i++) {
            list.add(parseReview(arr.getJSONObject(i)));
        }
        cards.cards = list;
        return cards;
    }

    public static TribeDetail.ReviewCard parseReview(JSONObject o) throws JSONException {
        TribeDetail.ReviewCard rc = new TribeDetail.ReviewCard();
        rc.createdAt = o.getString("created_at");
        rc.name = o.getString("name");
        rc.photo = o.getString("photo");
        rc.text = o.getString("text");
        rc.userId = o.getInt("user_id");
        rc.score = o.getInt("score");
        // Review cards without a "source" default to the literal type "Hongbao"; datetime defaults
        // to an empty string.
        rc.type = o.optString("source", "Hongbao");
        rc.datetime = o.optString("datetime");
        return rc;
    }

    /**
     * Unwraps a response body's "detail" and parses it as a feed page.
     */
    public static ChannelDetail.ReviewList parseFeedPage(String body) throws Exception {
        return parseFeed(new JSONObject(body).getJSONObject("detail"));
    }

    /**
     * has_more and the "data" array are both needed: when "data" is absent the getJSONArray call
     * throws JSONException; each entry becomes a ChannelDetail.Review via its own fromJson.
     */
    public static ChannelDetail.ReviewList parseFeed(JSONObject reviews) throws JSONException {
        ChannelDetail.ReviewList feed = new ChannelDetail.ReviewList();
        feed.hasMore = reviews.getBoolean("has_more");
        ArrayList<ChannelDetail.Review> list = new ArrayList();
        JSONArray arr = reviews.optJSONArray("data");
        if (arr == null) {
            arr = reviews.getJSONArray("data");
        }
        for (int i = 0; i < arr.length(); i++) {
            list.add(ChannelDetail.Review.fromJson(arr.getJSONObject(i)));
        }
        feed.reviews = list;
        return feed;
    }

    /**
     * Brief chapter form: the summary goes into description and no body text is read.
     */
    public static Category parseChapterBrief(JSONObject o) throws JSONException {
        Category chap = new Category();
        chap.id = o.getInt("index");
        chap.name = o.getString("title");
        chap.description = o.getString("summary");
        chap.timeText = o.getString("created_at_text");
        return chap;
    }

    /**
     * Full chapter form: the body text is read instead of the summary.
     */
    public static Category parseChapterDetail(JSONObject o) throws JSONException {
        Category chap = new Category();
        chap.id = o.getInt("index");
        chap.name = o.getString("title");
        chap.text = o.getString("text");
        chap.timeText = o.getString("created_at_text");
        return chap;
    }

    /**
     * Brief document form: doc_id, update_time, title and summary land in type, title, content and
     * icon respectively.
     */
    public static ExtraItem parseDocBrief(JSONObject o) throws JSONException {
        ExtraItem doc = new ExtraItem();
        doc.type = o.getInt("doc_id");
        doc.title = o.getString("update_time");
        doc.content = o.getString("title");
        doc.icon = o.getString("summary");
        return doc;
    }

    /**
     * Full document form: same mapping as parseDocBrief plus plain text in subtitle and rich text
     * in detail.
     */
    public static ExtraItem parseDocDetail(JSONObject o) throws JSONException {
        ExtraItem doc = new ExtraItem();
        doc.type = o.getInt("doc_id");
        doc.title = o.getString("update_time");
        doc.content = o.getString("title");
        doc.subtitle = o.getString("text");
        doc.icon = o.getString("summary");
        doc.detail = o.getString("rich_text");
        return doc;
    }

    /**
     * Parses each element of the "courses" array with parseCourse, keeping array order.
     */
    public static ArrayList<Course> parseCourseList(JSONObject d) throws JSONException {
        ArrayList<Course> courses = new ArrayList();
        JSONArray arr = d.optJSONArray("courses");
        for (int i = 0; i < arr.length(); i++) {
            courses.add(parseCourse(arr.optJSONObject(i)));
        }
        return courses;
    }

    /**
     * status, course_id and the plan, actual, length, title and desc strings are required; year
     * defaults to empty and each boolean flag defaults to false.
     */
    public static Course parseCourse(JSONObject o) throws JSONException {
        Course c = new Course();
        c.status = o.getInt("status");
        c.courseId = o.getInt("course_id");
        c.year = o.optString("year", "");
        c.startPlan = o.getString("start_timestamp_plan");
        c.endPlan = o.getString("end_timestamp_plan");
        c.startActual = o.getString("start_timestamp_actual");
        c.endActual = o.getString("end_timestamp_actual");
        c.length = o.getString("length");
        c.title = o.getString("title");
        c.desc = o.getString("desc");
        c.played = o.optBoolean("played", false);
        c.latest = o.optBoolean("latest", false);
        c.reviewed = o.optBoolean("reviewd", false);
        c.canPlay = o.optBoolean("can_play", false);
        c.canAttend = o.optBoolean("can_attend", false);
        c.isFree = o.optBoolean("is_free", false);
        return c;
    }

    /**
     * Returns an ArrayList of ScheduleItem or null on any exception; items for which
     * ScheduleItem.fromJson returns null are dropped rather than stored.
     */
    public static Object parseLiveCourses(String resp) {
        ArrayList<ScheduleItem> list = null;
        try {
            JSONArray items = new JSONObject(resp).getJSONObject("detail").getJSONArray("courses");
            list = new ArrayList();
            for (int i = 0; i < items.length(); i++) {
                ScheduleItem item = ScheduleItem.fromJson(items.getJSONObject(i));
                if (item != null) {
                    list.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Returns a raw list of whatever XuetuanCourseParser.parse produces for each course, or null
     * after logging when any step throws.
     */
    public static Object parseXuetuanCourses(String resp) {
        try {
            JSONObject json = new JSONObject(resp).getJSONObject("detail");
            JSONArray items = json.getJSONArray("courses");
            ArrayList list = new ArrayList();
            for (int i = 0; i < items.length(); i++) {
                list.add(XuetuanCourseParser.parse(items.getJSONObject(i)));
            }
            return list;
        } catch (Exception e) {
            Log.e("ddd", "解析出错！");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a 7 by 30 array of course lists indexed by weekday (Monday = 0) and half-hour slot,
     * or returns null when the JSON cannot be read. Courses are processed in array order;
     * consecutive courses with the same start share one list, and a course that runs past the
     * start of the next slot list is cut and continued there.
     */
    public static Object parseCourseSchedule(String resp) {
        List[][] schedule = null;
        try {
            JSONArray items = new JSONObject(resp).getJSONObject("detail").getJSONArray("courses");
            // 7 weekdays x 30 half-hour slots starting at 8:00
            schedule = (List[][]) Array.newInstance(List.class, new int[]{7, 30});
            // lsl is the list the previous course was added to, prev_weekday its weekday and
            // prev_start its start; all three carry over between loop iterations.
            List<Course> lsl = null;
            Time time = new Time();
        	int prev_weekday = -1;
        	long prev_start = 0;
        	
        	for (int i = 0; i < items.length(); i++) {
        		JSONObject item = items.getJSONObject(i);
        		Course c = new Course();
                c.status = item.getInt("status");
                c.courseId = item.getInt("course_id");
                c.startPlan = item.getString("start_timestamp_plan");
                c.endPlan = item.getString("end_timestamp_plan");
                // Both plan times are rounded down to the half hour before any slot is computed,
                // so slot arithmetic always sees minute 0 or 30.
                c.startPlan = toHalfHourMillis(time, c.startPlan);
                c.endPlan = toHalfHourMillis(time, c.endPlan);
                
                c.title = item.getString("title");
                c.color = item.getString("color");
                c.channelId = item.getString("channel_id");
                
                // The timestamp strings hold 1000 times the millisecond value; dividing by 1000
                // gives the milliseconds that Time.set expects.
                long start = Long.parseLong(c.startPlan)/1000;
	    		time.set(start);
	    		
                // only courses starting between 8:00 and 23:00
                if (time.hour >= 23 || time.hour < 8) {
                	continue;
                }
	    		
                List<Course> slotList;
                // A course starting at exactly the previous course's start joins the same list
                // without recomputing its slot or splitting anything.
                if (prev_start != 0 && start == prev_start) {
                	slotList = lsl;
                } else {
                	int weekday = -1;
                	// Time.weekDay counts Sunday as 0, so this remaps to Monday = 0 through Sunday
                	// = 6.
                	if(time.weekDay == 0) {
            			weekday = 6;
            		}else {
						weekday = time.weekDay - 1;
					}
                	
                	// e.g. 9:30 gives (9 - 8) * 2 + 30 / 30 = 3, and 22:30 gives 29, the last
                	// column; the hour filter above keeps the result within 0..29.
                	int slot = (time.hour - 8)*2 + time.minute/30;
                	
                	//分割
                	if(prev_weekday != -1 && prev_weekday != weekday && lsl.size() > 0) {
            			splitCourseSlots(schedule, lsl, prev_weekday);
            		}
            		
                	// Slot lists are created lazily, so untouched cells stay null in the returned
                	// array.
                	if (schedule[weekday][slot] == null) {
                		slotList = new ArrayList<Course>();
            			schedule[weekday][slot] = slotList;
            		}else {
            			slotList = schedule[weekday][slot];
            		}
                	
                	// 已分割的接下来的课
                	if (lsl != null) {
                		// Courses in the previous list that are still running at this start are
                		// copied into this slot from this start onward, and the originals are cut
                		// to end here.
                		appendSplitCourses(slotList, start, lsl);
                	}
                	
            		prev_weekday = weekday;
                }
                // Updating lsl and prev_start after each add is what lets the next course detect a
                // shared start or an overlap.
                slotList.add(c);
                lsl = slotList;
                prev_start = start;
        	}
        } catch (JSONException e) {
            e.printStackTrace();
            schedule = null;
        }
        return schedule;
    }

    /**
     * Takes one slot list and makes every course in it no longer than the first course after
     * sorting; the remainder of each longer course is copied into a single new list placed at the
     * slot where the first cut falls.
     */
    private static void splitCourseSlots(List[][] schedule, List<Course> l, int weekday) {
		// Sorting in Course's natural order decides which course is first and therefore which
		// duration becomes the cut length.
		Collections.sort(l);
		List<Course> orignalList = null;
		Time time = new Time();
		long timeShift = 1800000L;
		
		for(int i = 0 ; i<l.size(); i++) {
			Course c = l.get(i);
			long start = Long.parseLong(c.startPlan)/1000;
			long end = Long.parseLong(c.endPlan)/1000;
			// timeShift is overwritten with the first course's length in milliseconds, so its
			// initial value of 1800000 (30 minutes) only stands until then.
			if(i==0) {
				timeShift = end - start;
			} else if(end - start > timeShift) {
                end = start + timeShift;
                time.set(end);
                
            	// The slot of the cut time uses the same formula as parseCourseSchedule and is
            	// computed for the weekday passed in.
            	int slot = (time.hour - 8)*2 + time.minute/30;
            	// The new list is created only once, for the first cut that lands inside the grid,
            	// and is assigned to that cell; copies from later cuts are added to this same
            	// list.
            	if(orignalList == null && slot < 30) {
            		orignalList = new ArrayList<Course>();
            		schedule[weekday][slot] = orignalList;
            	}
            	
        		String timeStr = new StringBuilder().append(end * 1000L).toString();
        		// A cut landing at slot 30 or beyond gets no copy, so that remainder does not
        		// appear in the grid.
        		if(slot < 30) {
        			Course cc = c.copy();
            		cc.startPlan = timeStr;
                	orignalList.add(cc);
        		}
        		// The original is shortened in every case, so it ends at the cut time whether or
        		// not a copy was stored.
        		c.endPlan = timeStr;
			}
		}
	}

	/**
	 * Rounds a timestamp string down to the half hour and zeroes the seconds, returning it in the
	 * same thousand-times-milliseconds form as the input.
	 */
	private static String toHalfHourMillis(Time time, String str) {
    	long timeMillis = Long.parseLong(str)/1000;
		time.set(timeMillis);
    		// e.g. 9:47:15 becomes 9:30:00 and 9:12:40 becomes 9:00:00; at minute 0 only the
    		// seconds are cleared.
    		if(time.minute >= 30) {
    			time.minute = 30;
    		}else if(time.minute > 0) {
    			time.minute = 0;
    		}
    		time.second = 0;
		// Multiplying by 1000 restores the input's scale so the result can be parsed again with
		// the same divide-by-1000 step.
		return new StringBuilder().append(time.toMillis(false) * 1000L).toString();
    }

    /**
     * For each course in the previous slot list that is still running at curTime, adds a copy to
     * the new slot list starting at curTime and ends the original at curTime.
     */
    private static void appendSplitCourses(List<Course> sl, long curTime, List<Course> l) {
		for(int i = 0; i < l.size(); i++) {
			Course c = l.get(i);
			long end = Long.parseLong(c.endPlan)/1000;
			// e.g. a 9:00-10:30 course and a new slot at 9:30 leave the original as 9:00-9:30 and
			// add a 9:30-10:30 copy; a course already ended by 9:30 is left alone.
			if(end > curTime) {
                Course nc = c.copy();
    			nc.startPlan = new StringBuilder().append(curTime * 1000L).toString();
    			sl.add(nc);
                
                c.endPlan = nc.startPlan;
			}
		}
    }
}
