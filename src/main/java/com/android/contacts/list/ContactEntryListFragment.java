package com.android.contacts.list;

/**
 * The lists of contacts.
 */
public class ContactEntryListFragment {

    /**
     * A loader of a list that can be searched: the text typed in the search box.
     */
    public interface ContactsSearchLoader {
        String getQueryString();

        void setQueryString(String queryString);
    }
}
