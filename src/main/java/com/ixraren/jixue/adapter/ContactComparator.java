package com.ixraren.jixue.adapter;

import com.ixraren.jixue.contact.Contact;

import java.util.Comparator;

/**
 * Orders contacts by the pinyin of their names (sortName); the adapter is held but not used.
 */
class ContactComparator implements Comparator {

    final ContactAdapter adapter;

    ContactComparator(ContactAdapter adapter) {
        this.adapter = adapter;
    }

    public int compare(Object thiz, Object that) {
        return compareNames((Contact) thiz, (Contact) that);
    }

    public int compareNames(Contact thiz, Contact that) {
        // A null sortName counts as empty, so those contacts sort first. compareTo orders by
        // UTF-16 code units, not by locale.
        String a = thiz.sortName == null ? "" : thiz.sortName, b = that.sortName == null ? "" : that.sortName;
        return a.compareTo(b);
    }
}
