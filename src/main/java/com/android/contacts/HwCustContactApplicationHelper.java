/*
 * Default application-level customization hooks: the lifecycle callbacks do nothing, preloading
 * reports enabled, yellow pages reports not installed, and the member and email list accessors
 * keep nothing between calls.
 */
package com.android.contacts;

import android.content.Context;

import com.android.contacts.group.Member;

import java.util.ArrayList;

public class HwCustContactApplicationHelper {
    /**
     * These fields are never assigned or read in this class; being protected, they are visible to
     * subclasses.
     */
    protected ArrayList<Member> mAllMemberList = null;
    protected ArrayList<String> mEmailList = null;
    protected ArrayList<String> mEmailDisplayNameList = null;

    public void notifyCustOnChange(Context aContext) {
    }

    public void handleCustomizationsOnCreate(Context aContext) {
    }

    public void handleCustomizationsOnTerminate(Context aContext) {
    }

    public boolean preloadContactFeatureEnabled() {
        return true;
    }

    public boolean installYellowPages() {
        return false;
    }

    public void setAllMemberList(ArrayList<Member> allMemberLsit) {
    }

    /**
     * Always returns null, whatever was passed to setAllMemberList, so callers need a null check.
     */
    public ArrayList<Member> getAllMemberList() {
        return null;
    }

    public void clearAllMemberList() {
    }

    public void setEmailList(ArrayList<String> aList) {
    }

    public ArrayList<String> getEmailList() {
        return null;
    }

    public void clearEmailList() {
    }

    /**
     * Like the single-list overload, this stores nothing, so getEmailDisplayNameList still returns
     * null afterwards.
     */
    public void setEmailList(ArrayList<String> emailList, ArrayList<String> names) {
    }

    public ArrayList<String> getEmailDisplayNameList() {
        return null;
    }
}
