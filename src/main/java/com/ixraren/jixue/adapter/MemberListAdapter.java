/*
 * Binds channel members to list rows showing photo, role tag, gender icon, name, level,
 * description, a muted tag and an optional pay-status label; a row that is the first of its sort
 * letter also shows the member's section name as a catalog header. Section lookups scan the list
 * by the first character of each sort letter, so same-letter members are expected to sit next to
 * each other. Clicks and long presses go through per-row listener objects, which read the shared
 * items list, to one MemberActionListener. A second, role-grouped row model, ListRow, has its own
 * binder getRowView.
 */
package com.ixraren.jixue.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.bean.ChannelMember;
import com.ixraren.jixue.bean.ViewHolder;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.pinyin.PinyinUtils;
import com.ixraren.jixue.util.DensityUtil;
import com.ixraren.xuetuan.AppResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 学团成员列表适配器
 *
 */
public class MemberListAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Package-visible so the row click listeners can look a member up by position when a click
     * happens; replacing it through setItems changes what those listeners read.
     */
    List<ChannelMember> items;
    /**
     * Receives every row click and long press; it is called without a null check, so it must be
     * set before rows are clicked.
     */
    MemberActionListener listener;

    // 是否显示标签
    private boolean showCustomStatus;

    /**
     * showCustomStatus controls whether the pay-status label is visible on each row.
     */
    public MemberListAdapter(List<ChannelMember> items, MemberActionListener listener, boolean showCustomStatus) {
        super();
        this.items = items;
        this.listener = listener;
        this.showCustomStatus = showCustomStatus;
    }

    /**
     * The list is held, not copied, so later changes the caller makes to it show up on the next
     * redraw.
     */
    public void setItems(List<ChannelMember> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every field below is set or hidden on each bind, so a recycled row carries nothing over
        // from the member it showed before.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(TupoApp.appContext).inflate(AppResources.Layout.list_xuetuan_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ChannelMember member = items.get(position);

        // display photo
        ImageLoader.getInstance().displayImage(member.photoUrl, holder.getPhotoView());
        // Role 4 shows a fixed string resource as the tag, roles 6, 7 and 8 show the member's own
        // roleName, and any other role hides the tag.
        switch (member.role) {
            case 4:
                holder.getTopLeftView().setVisibility(View.VISIBLE);
                holder.getTopLeftView().setText(DensityUtil.getString(AppResources.StringRes.tuanzhang));
                break;
            case 6:
                holder.getTopLeftView().setVisibility(View.VISIBLE);
                holder.getTopLeftView().setText(member.roleName);
                break;
            case 8:
            case 7:
                holder.getTopLeftView().setVisibility(View.VISIBLE);
                holder.getTopLeftView().setText(member.roleName);
                break;
            default:
                holder.getTopLeftView().setVisibility(View.GONE);
        }
        // Only genders 0 and 1 have an icon; any other value shows none.
        if (member.sex == 0) {
            holder.getCenterIconView().setImageResource(AppResources.Drawable.xuetuan_icon_man);
        } else if (member.sex == 1) {
            holder.getCenterIconView().setImageResource(AppResources.Drawable.xuetuan_icon_female);
        } else {
            holder.getCenterIconView().setImageDrawable(null);
        }
        // nameMode 1 puts the pinyin of the nickname in the center line instead of the sign text.
        if (member.nameMode == 1) {
            String pinyin = PinyinUtils.getInstance().toPinyin(member.nickName);
            holder.getCenterView().setText(pinyin);
        } else {
            holder.getCenterView().setText(member.signText);
        }
        holder.getTopView().setText(member.nickName);
        holder.getTopRightView().setVisibility(View.VISIBLE);
        // A level of 3 gives "Lv.3".
        holder.getTopRightView().setText("Lv." + member.level);
        holder.getBottomView().setText(member.description);

        // A row starts a group when it is the first index whose sort letter begins with the same
        // character: for sort letters "A", "A", "B", position 1 maps to section 'A', whose first
        // index is 0, so only positions 0 and 2 get a header.
        boolean itemTop = position == getPositionForSection(getSectionForPosition(position));
        if (itemTop) {
            holder.getCatalogView().setVisibility(View.VISIBLE);
            holder.getCatalogView().setText(member.getSectionName());
        } else {
            holder.getCatalogView().setVisibility(View.GONE);
        }

        if (member.isMuted) {
            holder.getRightView().setVisibility(View.VISIBLE);
            holder.getRightView().setText("禁言中");
        } else {
            holder.getRightView().setVisibility(View.GONE);
        }
        // Pay status sets the label text for 1, 2 or 3; other values clear it.
        bindCustomStatus(member.customStatus, holder);
        // New listener objects are made on every bind, so a recycled view always carries listeners
        // for its current position.
        convertView.setOnClickListener(new MemberItemClickListener(this, position));
        // itemTop is passed on as the "header" flag of onMemberLongClick.
        convertView.setOnLongClickListener(new MemberItemLongClickListener(this, position, itemTop));
        return convertView;
    }

    /**
     * Label visibility follows only the adapter-wide flag, not the status, so with the flag on a
     * status outside 1 to 3 shows an empty label.
     */
    private void bindCustomStatus(int status, ViewHolder holder) {
        holder.getTxtCustomStatusView().setVisibility(showCustomStatus ? View.VISIBLE : View.GONE);

        switch (status) {
            case 1:
                holder.getTxtCustomStatusView().setText("付费");
                break;
            case 2:
                holder.getTxtCustomStatusView().setText("试听");
                break;
            case 3:
                holder.getTxtCustomStatusView().setText("过期");
                break;
            default:
                // a recycled row keeps no other member's label
                holder.getTxtCustomStatusView().setText("");
                break;
        }
    }

    @Override
    public Object[] getSections() {
        // No section objects are provided; sections here are character codes used only by the two
        // lookup methods below.
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan returning the first index whose uppercased sort letter starts with the given
        // character code, or -1 when none does; getView pays this O(n) cost once per bound row.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = items.get(i).getSortLetter();
            // Every sort letter must be non-empty, or charAt(0) throws.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first character of the sort letter as an int code, so a sort letter starting
        // with 'B' gives 66.
        return items.get(position).getSortLetter().charAt(0);
    }

    // ================ sectioned list ================
    public static class ListRow {

        /**
         * With TYPE_HEADER, data holds the header title String; with TYPE_ITEM, data holds a
         * ChannelMember, matching the casts in getRowView.
         */
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_ITEM = 1;

        public ListRow(int type, Object data) {
            this.type = type;
            this.data = data;
        }

        public int type;
        public Object data;
    }

    /**
     * Splits members by role into groups in the fixed order 团长 (4), 团副 (7), 管管 (8), 学霸 (6), 团员
     * (5), skipping any other role, and adds for each non-empty group a header titled with its
     * name and count, followed by its members in list order; one role-4 and three role-5 members
     * give "团长（1）", one item, "团员（3）" and three items.
     */
    private void buildSections() {
        List<ListRow> rows = new ArrayList<ListRow>();

        List<ChannelMember> leaders = new ArrayList<ChannelMember>();
        List<ChannelMember> vices = new ArrayList<ChannelMember>();
        List<ChannelMember> services = new ArrayList<ChannelMember>();
        List<ChannelMember> teachers = new ArrayList<ChannelMember>();
        List<ChannelMember> members = new ArrayList<ChannelMember>();
        for (ChannelMember ci : items) {
            switch (ci.role) {
                case 4:
                    // 团长
                    leaders.add(ci);
                    break;
                case 7:
                    // 团副
                    vices.add(ci);
                    break;
                case 8:
                    // 管管
                    services.add(ci);
                    break;
                case 6:
                    // 学霸
                    teachers.add(ci);
                    break;
                case 5:
                    // 团员
                    members.add(ci);
                    break;
                default:
                    break;
            }
        }

        if (leaders.size() > 0) {
            rows.add(new ListRow(ListRow.TYPE_HEADER, "团长（" + leaders.size() + "）"));
            for (ChannelMember ci : leaders) {
                rows.add(new ListRow(ListRow.TYPE_ITEM, ci));
            }
        }

        if (vices.size() > 0) {
            rows.add(new ListRow(ListRow.TYPE_HEADER, "团副（" + vices.size() + "）"));
            for (ChannelMember ci : vices) {
                rows.add(new ListRow(ListRow.TYPE_ITEM, ci));
            }
        }

        if (services.size() > 0) {
            rows.add(new ListRow(ListRow.TYPE_HEADER, "管管（" + services.size() + "）"));
            for (ChannelMember ci : services) {
                rows.add(new ListRow(ListRow.TYPE_ITEM, ci));
            }
        }

        if (teachers.size() > 0) {
            rows.add(new ListRow(ListRow.TYPE_HEADER, "学霸（" + teachers.size() + "）"));
            for (ChannelMember ci : teachers) {
                rows.add(new ListRow(ListRow.TYPE_ITEM, ci));
            }
        }

        if (members.size() > 0) {
            rows.add(new ListRow(ListRow.TYPE_HEADER, "团员（" + members.size() + "）"));
            for (ChannelMember ci : members) {
                rows.add(new ListRow(ListRow.TYPE_ITEM, ci));
            }
        }
    }

    /**
     * The first switch inflates or reuses a view whose layout depends on the row type, and the
     * second fills it; both layouts use the same ViewHolder class. The item branch sets the same
     * fields as getView, except the catalog header, muted tag, pay label and click listeners.
     */
    public View getRowView(int position, View convertView, ViewGroup parent, List<ListRow> rows) {
        ViewHolder holder = null;
        ListRow row = rows.get(position);
        switch (row.type) {
            case ListRow.TYPE_HEADER:
                if (convertView == null) {
                    convertView = LayoutInflater.from(TupoApp.appContext).inflate(AppResources.Layout.list_xuetuan_title_item,
                            null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                break;
            case ListRow.TYPE_ITEM:
                if (convertView == null) {
                    convertView = LayoutInflater.from(TupoApp.appContext).inflate(AppResources.Layout.list_xuetuan_item, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                break;
            default:
                break;
        }

        switch (row.type) {
            case ListRow.TYPE_HEADER:
                String section = (String) row.data;
                // Header rows show only their title, in the holder's top text view.
                holder.getTopView().setText(section);
                break;
            case ListRow.TYPE_ITEM:
                ChannelMember member = (ChannelMember) row.data;

                // display photo
                ImageLoader.getInstance().displayImage(member.photoUrl, holder.getPhotoView());
                // Same role tag rules as in getView.
                switch (member.role) {
                    case 4:
                        holder.getTopLeftView().setVisibility(View.VISIBLE);
                        holder.getTopLeftView().setText(DensityUtil.getString(AppResources.StringRes.tuanzhang));
                        break;
                    case 6:
                        holder.getTopLeftView().setVisibility(View.VISIBLE);
                        holder.getTopLeftView().setText(member.roleName);
                        break;
                    case 8:
                    case 7:
                        holder.getTopLeftView().setVisibility(View.VISIBLE);
                        holder.getTopLeftView().setText(member.roleName);
                        break;
                    default:
                        holder.getTopLeftView().setVisibility(View.GONE);
                }
                if (member.sex == 0) {
                    holder.getCenterIconView().setImageResource(AppResources.Drawable.xuetuan_icon_man);
                } else if (member.sex == 1) {
                    holder.getCenterIconView().setImageResource(AppResources.Drawable.xuetuan_icon_female);
                } else {
                    holder.getCenterIconView().setImageDrawable(null);
                }
                if (member.nameMode == 1) {
                    String pinyin = PinyinUtils.getInstance().toPinyin(member.nickName);
                    holder.getCenterView().setText(pinyin);
                } else {
                    holder.getCenterView().setText(member.signText);
                }

                holder.getTopView().setText(member.nickName);
                holder.getTopRightView().setVisibility(View.VISIBLE);
                holder.getTopRightView().setText("Lv." + member.level);
                holder.getBottomView().setText(member.description);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Implemented by the screen that hosts the list; both methods are called from the row views'
     * own click listeners.
     */
    public interface MemberActionListener {

        void onMemberClick(ChannelMember member);

        void onMemberLongClick(View itemView, ChannelMember member, boolean header);
    }
}
