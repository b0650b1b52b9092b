/*
 * Builds a flat list of rows from a map of contacts for a PinnedSectionListView. Row types are
 * section titles (0, pinned), person contacts (1), a customer-service entry (2), a system-message
 * entry (3) and group contacts (4). refresh rebuilds from the full map, either as one recent
 * section or split into a group section and letter sections, while filter rebuilds from the
 * contacts whose name contains a keyword. The filtering flag, set by filter and cleared by
 * refresh, decides whether the two fixed entries lead the list. Every rebuild replaces rows
 * wholesale and then calls notifyDataSetChanged.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.contact.Contact;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.util.DensityUtil;
import com.ixraren.jixue.widget.self.PinnedSectionListView;
import com.ixraren.xuetuan.AppResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ContactAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionAdapter {

    /**
     * The only state the ListView sees: getCount, getItemViewType and getView all read this list.
     */
    private ArrayList<ContactRow> rows = new ArrayList<ContactRow>();
    /**
     * Held by reference, so each refresh or filter reads the map's current contents.
     */
    private HashMap<String, Contact> contacts;
    /**
     * Created on the first filter call and reused; it is cleared on every filter.
     */
    private HashMap<String, Contact> filteredContacts;

    /**
     * Set only by refresh, so a later filter keeps using the mode chosen there.
     */
    private boolean recentOnly;
    /**
     * Fixed at construction; when true, the system-message and customer-service rows never appear.
     */
    private boolean hideSystem;
    private boolean filtering;

    /**
     * The context parameter is not stored or used.
     */
    public ContactAdapter(Context context, HashMap<String, Contact> contacts, boolean hideSystem) {
        this.contacts = contacts;
        this.hideSystem = hideSystem;
    }
    
    public boolean isFiltering() {
        return filtering;
    }

    /**
     * Returns to the full, grouped, unfiltered list.
     */
    public void reset() {
        refresh(false);
    }

    public void refresh(boolean recentOnly) {
        this.filtering = false;
        this.recentOnly = recentOnly;

        rows.clear();
        buildRows(contacts);
        notifyDataSetChanged();
    }

    /**
     * Matching uses String.contains, so it is case-sensitive substring matching; an empty keyword
     * matches every contact. Results are keyed by cid rather than the source map key, so two
     * contacts sharing a cid collapse into one row. For example, "an" keeps "Dan" but drops
     * "Anna".
     */
    public void filter(String keyword) {
        this.filtering = true;
        if (filteredContacts == null) {
            filteredContacts = new HashMap<String, Contact>();
        }

        filteredContacts.clear();

        Set<String> keys = contacts.keySet();
        for (String key : keys) {
            if (contacts.get(key).name.contains(keyword)) {
                filteredContacts.put(contacts.get(key).cid, contacts.get(key));
            }
        }

        buildRows(filteredContacts);
        notifyDataSetChanged();
    }

    /**
     * The constructor finds name, brief and photo right away. The group leader photo and section
     * views are found lazily on the first getter call. Title rows reuse this holder, and their
     * missing views stay null.
     */
    private class ContactViewHolder {
        private View rootView;
        public ImageView photoView;
        public ImageView tuanzhangPhotoView;
        public TextView nameView;
        public TextView briefView;
        public TextView sectionView;

        public ContactViewHolder(View view) {
            this.rootView = view;
            this.nameView = (TextView) view.findViewById(AppResources.Id.name);
            this.briefView = (TextView) view.findViewById(AppResources.Id.brif);
            this.photoView = (ImageView) view.findViewById(AppResources.Id.photo);
        }

        /**
         * Each getter retries findViewById while its field is null, caching the view once found.
         */
        public ImageView getPhotoView() {
            if (photoView == null) {
                photoView = (ImageView) rootView.findViewById(AppResources.Id.photo);
            }

            return photoView;
        }

        public ImageView getTuanzhangPhotoView() {
            if (tuanzhangPhotoView == null) {
                tuanzhangPhotoView = (ImageView) rootView.findViewById(AppResources.Id.tuanzhang_photo);
            }
            return tuanzhangPhotoView;
        }

        public TextView getNameView() {
            if (nameView == null) {
                nameView = (TextView) rootView.findViewById(AppResources.Id.name);
            }

            return nameView;
        }

        public TextView getBriefView() {
            if (briefView == null) {
                briefView = (TextView) rootView.findViewById(AppResources.Id.brif);
            }

            return briefView;
        }
        
        public TextView getSectionView() {
            if (sectionView == null) {
                sectionView = (TextView) rootView.findViewById(AppResources.Id.section);
            }
            return sectionView;
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end report view type 0 instead of throwing.
        if (position >= rows.size()) {
            return 0;
        }

        return rows.get(position).viewType;
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // view type 0 is the section title
    @Override
    public boolean isItemPinned(int viewType) {
        return viewType == 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        
        ContactViewHolder holder = null;
        ContactRow row = rows.get(position);

        // view types: 0 title, 1 contact, 2 customer service, 3 system message, 4 xuetuan
        switch (row.viewType) {
        case 1:
        case 2:
        case 3:
        case 4:
            if (convertView == null) {
                // Types 1 to 4 share one layout inflated against the parent without attaching, but
                // keep separate view type ids, so ListView recycles a row only within its own
                // type.
                view = DensityUtil.getInflater().inflate(AppResources.Layout.list_teacher_item, parent, false);
                holder = new ContactViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ContactViewHolder) view.getTag();
            }
            break;
        case 0:
            if (convertView == null) {
                view = LayoutInflater.from(TupoApp.appContext).inflate(AppResources.Layout.list_teacher_item_title, null);
                // Title rows are inflated with no parent, so they get explicit list layout params:
                // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
                view.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
                holder = new ContactViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ContactViewHolder) view.getTag();
            }
            break;
        }

        switch (row.viewType) {
        case 1:
            // Only type 4 shows the group leader photo; the other contact-style types hide it
            // while keeping its space.
            ImageLoader.getInstance().displayImage(row.contact.photo, holder.getPhotoView());
            holder.getTuanzhangPhotoView().setVisibility(View.INVISIBLE);
            holder.getNameView().setText(row.contact.name);
            // The brief is only filled for user types 1 and 2; other types show none.
            if (row.contact.userType == 1) {
                // These casts need extra_object to match userType: a StudentContact for 1 and a
                // TeacherContact for 2.
                Contact.StudentContact extra = (Contact.StudentContact) row.contact.extra_object;
                holder.getBriefView().setText(extra.school);
            } else if (row.contact.userType == 2) {
                Contact.TeacherContact extra = (Contact.TeacherContact) row.contact.extra_object;
                holder.getBriefView().setText(extra.school);
            } else {
                holder.getBriefView().setText("");
            }
            break;
        case 2:
            // Types 2 and 3 are built with no contact, so they show fixed icons and text; they use
            // the photoView field directly, which the constructor already filled.
            holder.photoView.setImageResource(AppResources.Drawable.icon_msg_kefu_photo);
            holder.getNameView().setText("学团管管");
            holder.getBriefView().setText(AppResources.StringRes.kefu_brif);
            holder.getTuanzhangPhotoView().setVisibility(View.INVISIBLE);
            break;
        case 3:
            holder.photoView.setImageResource(AppResources.Drawable.icon_msg_xitong_photo);
            holder.getNameView().setText("学团私信");
            holder.getTuanzhangPhotoView().setVisibility(View.INVISIBLE);
            holder.getBriefView().setText("");
            break;
        case 4:
            ImageLoader.getInstance().displayImage(row.contact.photo, holder.getPhotoView());
            holder.getNameView().setText(row.contact.name);
            holder.getTuanzhangPhotoView().setVisibility(View.VISIBLE);
            // Type 4 rows need extra_object to be a XuetuanContact, whose leader photo goes into
            // the second image.
            Contact.XuetuanContact xuetuanContact = (Contact.XuetuanContact) row.contact.extra_object;
            ImageLoader.getInstance().displayImage(xuetuanContact.tuanzhang_photo, holder.getTuanzhangPhotoView());
            holder.getBriefView().setText("");
            break;
        case 0:
            // The title was uppercased when the row was built.
            holder.getSectionView().setText(row.title);
            break;
        }

        return view;
    }

    /**
     * Rebuilds rows from the given map. The system-message row (3) and then the customer-service
     * row (2) come first only when neither filtering nor hideSystem is set. In recent mode, every
     * contact is sorted by ContactComparator under one "最近联系人" header. Only channel types 3 and 1
     * become rows, but the header appears whenever the map has any contact. Otherwise, channel
     * type 3 goes under a "学团" header and channel type 1 under letter headers.
     */
    private void buildRows(HashMap<String, Contact> contacts) {
        rows.clear();
        if (!filtering && !hideSystem) {
            rows.add(new ContactRow(3));
            rows.add(new ContactRow(2));
        }
        if (recentOnly) {
            ArrayList<Contact> items = new ArrayList<Contact>();
            Set<Map.Entry<String, Contact>> entries = contacts.entrySet();
            for (Map.Entry<String, Contact> entry : entries) {
                Contact contact = entry.getValue();
                items.add(contact);
            }
            Collections.sort(items, new ContactComparator(this));

            if (items.size() > 0) {
                rows.add(new ContactRow(0, "最近联系人"));
                for (int i = 0; i < items.size(); i++) {
                    Contact contact = items.get(i);
                    if (contact.channel_type == 3) {
                        rows.add(new ContactRow(4, contact));
                    } else if (contact.channel_type == 1) {
                        rows.add(new ContactRow(1, contact));
                    }
                }
            }
        } else {
            ArrayList<Contact> xuetuanContacts = new ArrayList<Contact>();
            ArrayList<Contact> s2sContacts = new ArrayList<Contact>();
            Set<Map.Entry<String, Contact>> allContacts = contacts.entrySet();
            for (Map.Entry<String, Contact> entry : allContacts) {
                Contact contact = entry.getValue();
                if (contact.channel_type == 3) {
                    xuetuanContacts.add(contact);
                } else if (contact.channel_type == 1) {
                    s2sContacts.add(contact);
                }
            }

            // 排序
            Collections.sort(xuetuanContacts, new ContactComparator(this));

            Collections.sort(s2sContacts, new ContactComparator(this));

            if (xuetuanContacts.size() > 0) {
                rows.add(new ContactRow(0, "学团"));
                for (int i = 0; i < xuetuanContacts.size(); i++) {
                    Contact contact = xuetuanContacts.get(i);
                    rows.add(new ContactRow(4, contact));
                }
            }

            String section = "#";
            if (s2sContacts.size() > 0) {
                // Sections use the first character of sortName, so each sortName must be non-empty
                // or substring throws.
                section = s2sContacts.get(0).sortName.substring(0, 1);
                rows.add(new ContactRow(0, section));
            }
            for (int i = 0; i < s2sContacts.size(); i++) {
                Contact contact = s2sContacts.get(i);
                // Grouping relies on the sorted order keeping equal first characters together. For
                // example, "apple", "avery", "bob" give header "A", two rows, header "B", one row.
                // A letter that appears again after a different one gets a second header.
                if (contact.sortName.startsWith(section)) {
                    rows.add(new ContactRow(1, contact));
                } else {
                    section = contact.sortName.substring(0, 1);
                    rows.add(new ContactRow(0, section));
                    rows.add(new ContactRow(1, contact));
                }
            }
        }
    }

    /**
     * A single list entry. viewType is fixed; contact is set only for types 1 and 4, and title
     * only for type 0.
     */
    public static class ContactRow {
        public final int viewType;
        public Contact contact;
        public String title;

        public ContactRow(int type) {
            this.viewType = type;
        }

        public ContactRow(int type, Contact contact) {
            this.viewType = type;
            this.contact = contact;
        }

        public ContactRow(int type, String title) {
            this.viewType = type;
            // Uppercases with the default locale, e.g. "a" becomes "A"; a null title throws here.
            this.title = title.toUpperCase();
        }
    }

}
