/*
 * Value type naming an account by name, type and data set. Equality and hashCode use all three
 * fields, so it works as a map or set key.
 */
package com.android.contacts.model.account;

import android.text.TextUtils;

import java.util.Objects;

/**
 * An account (name and type) with the data set its contacts are kept under.
 */
public class AccountWithDataSet {
    public final String name;
    public final String type;
    public final String dataSet;

    public AccountWithDataSet(String name, String type, String dataSet) {
        this.name = name;
        this.type = type;
        // An empty data set is stored as null, so accounts given "" and null compare equal and
        // hash the same.
        this.dataSet = TextUtils.isEmpty(dataSet) ? null : dataSet;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AccountWithDataSet)) {
            return false;
        }
        AccountWithDataSet other = (AccountWithDataSet) obj;
        // TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(name, other.name) && TextUtils.equals(type, other.type)
                && TextUtils.equals(dataSet, other.dataSet);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type, dataSet);
    }

    @Override
    public String toString() {
        return "AccountWithDataSet {name=" + name + ", type=" + type + ", dataSet=" + dataSet + "}";
    }
}
