package com.android.contacts.model.account;

import android.content.Context;

import com.android.contacts.model.dataitem.DataKind;

import java.util.HashMap;

/**
 * A kind of account contacts are kept in: its label, whether its contacts can be edited, and the
 * kinds of data it holds.
 */
public class AccountType {
    public String accountType;
    public String dataSet;

    private final CharSequence mLabel;
    private final boolean mIsWritable;
    private final HashMap<String, DataKind> mMimeKinds = new HashMap<>();

    public AccountType(String accountType, String dataSet, CharSequence label, boolean isWritable) {
        this.accountType = accountType;
        this.dataSet = dataSet;
        mLabel = label;
        mIsWritable = isWritable;
    }

    public CharSequence getDisplayLabel(Context context) {
        return mLabel == null ? accountType : mLabel;
    }

    public boolean areContactsWritable() {
        return mIsWritable;
    }

    public DataKind getKindForMimetype(String mimeType) {
        return mMimeKinds.get(mimeType);
    }

    public DataKind addKind(DataKind kind) {
        mMimeKinds.put(kind.mimeType, kind);
        return kind;
    }
}
