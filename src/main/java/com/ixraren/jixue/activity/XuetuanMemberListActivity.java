/*
 * Shows a channel's members grouped first by role and then by the pinyin initial of each nickname,
 * with a pinned section header, a letter side bar, a search filter and role-gated mute, unmute and
 * kick actions. onCreate reads the intent extras, works out permissions, builds the mute options,
 * wires the views, and then loads the list from cache or from the network. Every ApiRequest
 * reports back through onSuccess or onFailure, keyed by its task id, and each successful
 * moderation action reloads the list from the network. The package-private fields are read and
 * written by the small listener classes in this package.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baseapp.ui.view.sortlistview.ClearEditText;
import com.baseapp.ui.view.sortlistview.SideBar;
import com.ixraren.jixue.adapter.MemberListAdapter;
import com.ixraren.jixue.base.BaseTupoActivity;
import com.ixraren.jixue.bean.ChannelMember;
import com.ixraren.jixue.pinyin.PinyinUtils;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.parser.ApiRequest;
import com.ixraren.jixue.parser.NetworkEvent;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.util.DensityUtil;
import com.ixraren.jixue.util.DialogHelper;
import com.ixraren.jixue.util.FileUtils;
import com.ixraren.jixue.util.PopupHelper;
import com.ixraren.jixue.util.ToastUtil;
import com.ixraren.xuetuan.AppResources;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As a SectionIndexer, a section here is the char code of a sort letter, not an index into
 * getSections.
 */
public class XuetuanMemberListActivity extends BaseTupoActivity implements
        SectionIndexer, MemberListAdapter.MemberActionListener {

    /**
     * These ids are passed as the first ApiRequest argument and come back as event.requestId.
     */
    private static final int TASK_MEMBER_LIST = 0;
    private static final int TASK_KICK = 1;
    /**
     * This id is package-visible because MuteOptionClickListener builds the mute request itself.
     */
    static final int TASK_MUTE = 2;
    private static final int TASK_UNMUTE = 3;

    /**
     * Sent with every request and part of the cache key "xuetuan_members" + channelId.
     */
    String channelId;
    private String channelName;
    /**
     * Comes from the extra, defaulting to 0; role 0 grants neither permission, so long-press does
     * nothing.
     */
    private int currentRole;
    private boolean canManage;
    private boolean canModerate;
    /**
     * The value 31 turns a member tap into a pick that returns a result to the caller.
     */
    private int fromMode;

    /** Mute duration options (label → minutes) */
    static class MuteOption {
        /** Target UID set when showing duration picker */
        public static int selectedUid;
        String label;
        int minutes;
        MuteOption(String label, int minutes) { this.label = label; this.minutes = minutes; }
        @Override
        public String toString() { return label; }
    }
    private MuteOption[] muteOptions;

    private ClearEditText filterEdit;
    ListView listView;
    LinearLayout titleLayout;
    TextView titleCatalog;
    private SideBar sideBar;
    private TextView dialogText;

    /**
     * The full list, given to the adapter and sorted by section. The section lookups always index
     * this list, even while a filter is showing a subset.
     */
    ArrayList<ChannelMember> members;
    MemberListAdapter adapter;
    /**
     * True once a list has been shown from cache or network. While it is true, a failed list
     * request does not replace the list with the error view.
     */
    private boolean loaded;
    private TextView emptyView;

    private PinyinUtils pinyinUtils;
    private MemberComparator pinyinComparator;
    /**
     * The most recent member popup, kept so that dismissPopup can close it from the menu
     * listeners.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(this, AppResources.Layout.activity_xuetuan_member_list);
        findViewById(AppResources.Id.home).setOnClickListener(this);

        Intent intent = getIntent();
        channelId = intent.getStringExtra("channel_id");
        channelName = intent.getStringExtra("channel_name");
        currentRole = intent.getIntExtra("current_user_role", 0);
        fromMode = intent.getIntExtra("get_xuetuan_member", 0);

        // Role-based permission computation
        // Roles: 4=团长, 6=学霸, 7=团副, 8=管管
        canManage = currentRole == 4 || currentRole == 7;
        // canModerate includes canManage. For example, role 6 gives canManage false and
        // canModerate true, and role 5 gives both false.
        canModerate = canManage || currentRole == 6 || currentRole == 8;

        // Build mute duration options
        muteOptions = new MuteOption[MUTE_MINUTES.length];
        // Labels and minutes are paired by index, so the two arrays must stay the same length.
        for (int i = 0; i < MUTE_MINUTES.length; i++) {
            muteOptions[i] = new MuteOption(MUTE_LABELS[i], MUTE_MINUTES[i]);
        }

        // The views, adapter and pinyin helper must exist before loadMembers, because parseMembers
        // uses them.
        initViews();
        // false lets a cached list be shown first.
        loadMembers(false);
    }

    private void initViews() {
        ((TextView) findViewById(AppResources.Id.home_left)).setText(channelName);
        titleLayout = (LinearLayout) findViewById(AppResources.Id.title_layout);
        titleCatalog = (TextView) findViewById(AppResources.Id.title_layout_catalog);
        emptyView = (TextView) findViewById(AppResources.Id.title_layout_no_friends);

        pinyinUtils = PinyinUtils.getInstance();
        pinyinComparator = new MemberComparator();
        sideBar = (SideBar) findViewById(AppResources.Id.sidrbar);
        // Entry i of indexLetters and entry i of sectionTitles describe the same section.
        sideBar.setLetters(indexLetters, sectionTitles);
        dialogText = (TextView) findViewById(AppResources.Id.dialog);
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBarLetterListener(this));

        listView = (ListView) findViewById(AppResources.Id.country_lvcountry);
        members = new ArrayList<>();
        adapter = new MemberListAdapter(members, this, canManage);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new MemberListScrollListener(this));

        filterEdit = (ClearEditText) findViewById(AppResources.Id.filter_edit);
        filterEdit.addTextChangedListener(new FilterTextWatcher(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.Id.home) {
            goBack();
        } else if (id == AppResources.Id.retry) {
            // Retry always goes to the network, skipping the cache.
            loadMembers(true);
        }
    }

    // --- API callbacks ---

    @Override
    public void onSuccess(NetworkEvent event) {
        super.onSuccess(event);
        // A nonzero response code gets no handling here beyond what super.onSuccess does.
        if (event.response.code != 0) return;

        switch (event.requestId) {
            case TASK_MEMBER_LIST:
                try {
                    JSONObject json = new JSONObject(event.response.body);
                    JSONObject detail = json.getJSONObject("detail");
                    parseMembers(detail);
                    // Only the "detail" object is cached, which is the shape parseMembers expects
                    // when loadMembersFromJson reads it back. loaded is set only after both the
                    // parse and the save succeed.
                    CacheManager.getInstance().save("xuetuan_members" + channelId, detail.toString());
                    loaded = true;
                } catch (Exception e) {
                    if (TupoApp.debug) e.printStackTrace();
                }
                break;
            case TASK_KICK:
                // A kick shows no toast; the reload alone reflects the change.
                loadMembers(true);
                break;
            case TASK_MUTE:
                ToastUtil.showSuccess(AppResources.StringRes.toast_center_tip_jinyan_ok);
                loadMembers(true);
                break;
            case TASK_UNMUTE:
                ToastUtil.showSuccess(AppResources.StringRes.toast_center_tip_jiejin_ok);
                loadMembers(true);
                break;
        }
    }

    @Override
    public void onFailure(int requestId, int code, String message, NetworkEvent event) {
        super.onFailure(requestId, code, message, event);
        switch (requestId) {
            case TASK_MEMBER_LIST:
                // If a cached list is already showing, a failed refresh leaves it in place. Kick
                // failures have no case here.
                if (!loaded) showErrorView();
                break;
            case TASK_MUTE:
                ToastUtil.showFailure(AppResources.StringRes.toast_center_tip_jinyan_fail);
                break;
            case TASK_UNMUTE:
                ToastUtil.showFailure(AppResources.StringRes.toast_center_tip_jiejin_fail);
                break;
        }
    }

    // --- Member list loading ---

    private void loadMembers(boolean forceRefresh) {
        // Reset here; the parse path or a later successful response sets it again.
        loaded = false;
        if (forceRefresh) {
            requestMemberList(2);
        } else {
            String cache = CacheManager.getInstance().read("xuetuan_members" + channelId);
            boolean needRequest = true;
            // mode becomes 1 only after the cached JSON parses. If the parse fails, needRequest
            // stays true and the request goes out with mode 2.
            int mode = 2;
            if (!TextUtils.isEmpty(cache)) {
                try {
                    loadMembersFromJson(cache);
                    mode = 1;
                    loaded = true;
                    // Cached list is only refreshed when older than a minute
                    File file = new File(FileUtils.getCachePath("xuetuan_members" + channelId));
                    long expire = 60000;
                    needRequest = System.currentTimeMillis() - file.lastModified() > expire;
                } catch (Exception e) {
                    if (TupoApp.debug) e.printStackTrace();
                }
            }
            if (needRequest) {
                requestMemberList(mode);
            }
        }
    }

    private void requestMemberList(int mode) {
        new ApiRequest(TASK_MEMBER_LIST, ApiUrls.CHANNEL_MEMBERS, 2, this, mode)
                .send("channel_id", channelId);
    }

    private void loadMembersFromJson(String json) throws Exception {
        parseMembers(new JSONObject(json));
    }

    private void parseMembers(JSONObject json) throws Exception {
        // getString and getInt throw on a missing key, so one incomplete user aborts the whole
        // parse. is_muted and custom_status default instead of throwing.
        JSONArray userArray = json.getJSONArray("users");
        // The list is refilled in place, so the adapter keeps working from the same members
        // object.
        members.clear();

        for (int i = 0; i < userArray.length(); i++) {
            JSONObject obj = userArray.getJSONObject(i);
            ChannelMember member = new ChannelMember();
            member.photoUrl = obj.getString("photo_url");
            member.nickName = obj.getString("nick_name");
            member.sex = obj.getInt("sex");
            member.level = obj.getInt("level");
            member.grade = obj.getInt("grade");
            member.signText = obj.getString("sign_text");
            member.description = obj.getString("description");
            member.role = obj.getInt("role");
            member.roleName = obj.getString("role_name");
            member.userType = obj.getInt("user_type");
            member.userId = obj.getInt("user_id");
            member.isMuted = obj.optBoolean("is_muted", false);
            member.customStatus = obj.optInt("custom_status", 0);

            String letters = pinyinUtils.toPinyin(member.nickName);

            // Role holders take the sort letters "0" to "3", which String.compareTo puts before
            // "A". Role 4 comes first, then 7, 8 and 6, each under its own section title.
            switch (member.role) {
                case 4:
                    member.setSectionName(sectionTitles[0]);
                    member.setSortLetter(indexLetters[0]);
                    break;
                case 6:
                    member.setSectionName(sectionTitles[3]);
                    member.setSortLetter(indexLetters[3]);
                    break;
                case 7:
                    member.setSectionName(sectionTitles[1]);
                    member.setSortLetter(indexLetters[1]);
                    break;
                case 8:
                    member.setSectionName(sectionTitles[2]);
                    member.setSortLetter(indexLetters[2]);
                    break;
                default:
                    // Other members are filed under the first pinyin letter, upper-cased. A
                    // nickname whose pinyin starts with anything other than A–Z goes under "#".
                    String sortChar = letters.substring(0, 1).toUpperCase();
                    if (sortChar.matches("[A-Z]")) {
                        member.setSortLetter(sortChar.toUpperCase());
                        member.setSectionName(sortChar.toUpperCase());
                    } else {
                        member.setSortLetter("#");
                        member.setSectionName("#");
                    }
                    break;
            }

            members.add(member);
        }

        // Sorting must finish before the adapter is notified, because the section lookups assume
        // grouped order.
        Collections.sort(members, pinyinComparator);
        adapter.notifyDataSetChanged();
    }

    // --- Actions ---

    void kickMember(String userId) {
        // An empty id sends no request.
        if (TextUtils.isEmpty(userId)) return;
        new ApiRequest(TASK_KICK, ApiUrls.REMOVE_MEMBER, 2, this)
                .send("channel_id", channelId, "uid", userId);
    }

    void unmuteMember(int userId) {
        // Uses the same endpoint as mute; only the action parameter differs.
        new ApiRequest(TASK_UNMUTE, ApiUrls.MUTE_MEMBER, 2, this)
                .send("action", "unmuteuser", "channel_id", channelId,
                        "uid", String.valueOf(userId));
    }

    // --- Filter ---

    int lastFirstVisible = -1;

    void filterMembers(String filter) {
        ArrayList<ChannelMember> filtered = new ArrayList<>();

        // The filtered list is a new list, so members keeps every entry while a filter is active.
        if (!TextUtils.isEmpty(filter)) {
            // Matches either a substring of the raw nickname or a prefix of its pinyin, whatever
            // the case.
            filtered.clear();
            String lower = filter.toLowerCase();
            for (ChannelMember member : members) {
                String name = member.nickName;
                if (name.toLowerCase().indexOf(lower) != -1 ||
                        pinyinUtils.toPinyin(name).toLowerCase().startsWith(lower)) {
                    filtered.add(member);
                }
            }
        } else {
            // With no filter text, the header comes back and the full list itself is used and
            // sorted in place.
            titleLayout.setVisibility(View.VISIBLE);
            filtered = members;
        }

        Collections.sort(filtered, pinyinComparator);
        adapter.setItems(filtered);
        // The empty view shows only when nothing matches or the channel has no members.
        emptyView.setVisibility(filtered.size() == 0 ? View.VISIBLE : View.GONE);
    }

    // --- SectionIndexer ---

    public String[] indexLetters = {"0", "1", "2", "3", "A", "B", "C", "D", "E", "F", "G", "H",
                                    "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
                                    "U", "V", "W", "X", "Y", "Z", "#"};
    public String[] sectionTitles = {"团长", "团副", "管管", "学霸", "A", "B", "C", "D", "E", "F",
                                     "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
                                     "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /** Preset mute durations in minutes: 1h, 3h, 5h, 1d, 1w */
    final int[] MUTE_MINUTES = {60, 180, 300, 1440, 10080};
    /**
     * These labels line up by index with MUTE_MINUTES and are shown through MuteOption.toString in
     * the picker.
     */
    final String[] MUTE_LABELS = {"1小时", "3小时", "5小时", "一天", "一周"};

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the member's sort letter, for example 66 for "B". A position
        // past the end of the list gives the code of "#".
        return members.size() > position ? members.get(position).getSortLetter().charAt(0)
                : indexLetters[indexLetters.length - 1].charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan that returns the first member whose sort letter matches, or -1 when none
        // does. For example, section 67 finds the first "C" member.
        int position = -1;
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getSortLetter().toUpperCase().charAt(0) == section) {
                position = i;
                break;
            }
        }
        return position;
    }

    // --- Alphabetical comparator ---

    public class MemberComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            // The raw Comparator casts without checking, so only ChannelMember lists may be sorted
            // with it.
            return compareMembers((ChannelMember) o1, (ChannelMember) o2);
        }

        public int compareMembers(ChannelMember a, ChannelMember b) {
            // "#" always sorts last. "@" would sort first, but parseMembers never assigns it. Two
            // members of one section are equal, so the sort keeps their order.
            return a.getSortLetter().equals(b.getSortLetter()) ? 0
                    : (a.getSortLetter().equals("@") || b.getSortLetter().equals("#")) ? -1
                    : ((a.getSortLetter().equals("#") || b.getSortLetter().equals("@")) ? 1
                    : a.getSortLetter().compareTo(b.getSortLetter()));
        }
    }

    // --- MemberActionListener implementation ---

    @Override
    public void onMemberClick(ChannelMember member) {
        // Mode 31 makes the screen a picker: the caller's "call_back" extra is passed back
        // unchanged.
        if (fromMode == 31) {
            // Return the selected member to the caller
            Intent intent = new Intent();
            // The result carries the id as an int, while the profile intents below pass it as a
            // string.
            intent.putExtra("user_id", member.userId);
            intent.putExtra("nick_name", member.nickName);
            intent.putExtra("call_back", getIntent().getStringExtra("call_back"));
            setResult(RESULT_OK, intent);
            // The result is set before goBack so the caller receives it.
            goBack();
        } else {
            // Open profile based on user type
            switch (member.userType) {
                case 1: // Student
                    Intent stuIntent = new Intent(this, StudentDetailActivity.class);
                    stuIntent.putExtra("user_id", String.valueOf(member.userId));
                    stuIntent.putExtra("nick_name", member.nickName);
                    startActivity(stuIntent);
                    break;
                case 2: // Teacher
                    Intent teacherIntent = new Intent(this, TeacherDetailActivity.class);
                    teacherIntent.putExtra("user_id", String.valueOf(member.userId));
                    startActivity(teacherIntent);
                    break;
            }
        }
    }

    // --- Long-click: mute/unmute popup menu with duration picker ---

    @Override
    public void onMemberLongClick(View anchor, ChannelMember member, boolean isTopItem) {
        // There is no menu when not logged in, without a moderating role, or on the user's own
        // row.
        if (!TupoApp.account.isLoggedIn()) return;
        if (!canManage && !canModerate) return;
        if (TupoApp.account.userId == member.userId) return; // can't mute self

        // The popup is moved up by 30 dp for the top item and left in place otherwise.
        int yOffset = isTopItem
                ? -DensityUtil.dp2px(30) : 0;

        // A role 4 user gets the full menu on anyone. Role 7 gets it on roles 5, 6 and 8. Role 6
        // gets the single-action menu on role 5, and role 8 gets it on roles 5 and 6. Every other
        // pairing shows nothing.
        switch (currentRole) {
            case 4: // 团长
                showMuteMenu(anchor, member, yOffset);
                break;
            case 7: // 团副
                switch (member.role) {
                    case 5:
                    case 6: // 学霸
                    case 8: // 管管
                        showMuteMenu(anchor, member, yOffset);
                        break;
                }
                break;
            case 6: // 学霸
                switch (member.role) {
                    case 5:
                        showSimpleMuteMenu(anchor, member, yOffset);
                        break;
                }
                break;
            case 8: // 管管
                switch (member.role) {
                    case 5:
                    case 6: // 学霸
                        showSimpleMuteMenu(anchor, member, yOffset);
                        break;
                }
                break;
        }
    }

    /** Full popup: show mute and kick options */
    private void showMuteMenu(View anchor, final ChannelMember member, int yOffset) {
        // Shows unmute or mute depending on the member's current state, always paired with kick.
        // The numbers are passed to PopupHelper unchanged.
        if (member.isMuted) {
            // Already muted → show unmute + kick
            popupWindow = PopupHelper.showDoublePopup(LayoutInflater.from(this), anchor,
                    AppResources.StringRes.popup_jiejin, AppResources.StringRes.popup_remove,
                    new UnmuteMenuListener(this, member),
                    new KickMenuListener(this, member),
                    173, 40, yOffset);
        } else {
            // Not muted → show mute + kick
            popupWindow = PopupHelper.showDoublePopup(LayoutInflater.from(this), anchor,
                    AppResources.StringRes.popup_jinyan, AppResources.StringRes.popup_remove,
                    new MuteMenuListener(this, member),
                    new KickMenuListener(this, member),
                    173, 40, yOffset);
        }
    }

    /** Simple popup: show only one action (mute or unmute) */
    private void showSimpleMuteMenu(View anchor, final ChannelMember member, int yOffset) {
        // Shows one action, chosen by isMuted in the same way, with no kick option.
        if (member.isMuted) {
            // Already muted → show unmute only
            popupWindow = PopupHelper.showSinglePopup(this, anchor, AppResources.StringRes.popup_jiejin,
                    new UnmuteMenuListener(this, member),
                    100, 40, yOffset);
        } else {
            // Not muted → show mute only
            popupWindow = PopupHelper.showSinglePopup(this, anchor, AppResources.StringRes.popup_jinyan,
                    new MuteMenuListener(this, member),
                    100, 40, yOffset);
        }
    }

    // --- Confirmation & duration picker ---

    public void confirmKick(final int userId, String name) {
        // Stored in confirmDialog so that KickConfirmListener can close it after sending the
        // request.
        confirmDialog = DialogHelper.getInstance().showConfirmDialog(this, null,
                "你确定把 " + name + "\n踢出本团吗？",
                null, null,
                new KickConfirmListener(this, userId), null);
    }

    void showMuteDurationPicker(int userId) {
        // Must be set before the list opens, because the item listener reads only this static
        // field.
        MuteOption.selectedUid = userId;
        confirmDialog = DialogHelper.getInstance().showListDialog(this, muteOptions, itemClickListener);
    }

    /**
     * Created once, during construction, and reused by every picker.
     */
    private AdapterView.OnItemClickListener itemClickListener = new MuteOptionClickListener(this);

    /** Dismiss the current popup window. */
    final void dismissPopup() {
        // Does nothing if no popup has been shown yet.
        if (popupWindow != null) popupWindow.dismiss();
    }
}
