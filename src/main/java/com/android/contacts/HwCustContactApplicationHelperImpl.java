package com.android.contacts;

import java.util.ArrayList;

/**
 * Keeps the e-mail addresses (and their display names, index for index) that the group picker
 * hands to the service adding them to a group.
 */
public class HwCustContactApplicationHelperImpl extends HwCustContactApplicationHelper {
    @Override
    public void setEmailList(ArrayList<String> emailList, ArrayList<String> names) {
        mEmailList = emailList;
        mEmailDisplayNameList = names;
    }

    @Override
    public ArrayList<String> getEmailList() {
        return mEmailList;
    }

    @Override
    public ArrayList<String> getEmailDisplayNameList() {
        return mEmailDisplayNameList;
    }

    @Override
    public void clearEmailList() {
        mEmailList = null;
        mEmailDisplayNameList = null;
    }
}
