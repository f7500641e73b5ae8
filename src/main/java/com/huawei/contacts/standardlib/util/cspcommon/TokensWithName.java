/*
 * Pairs a name with a token list created empty for each instance; getTokens returns that list
 * itself, so callers fill it in place.
 */
package com.huawei.contacts.standardlib.util.cspcommon;

import java.util.ArrayList;

public class TokensWithName {
    private String mTargetName;
    private ArrayList<HanziToPinyin.Token> mTokens = new ArrayList<>();

    public void setName(String name) {
        mTargetName = name;
    }

    public String getName() {
        return mTargetName;
    }

    public ArrayList<HanziToPinyin.Token> getTokens() {
        return mTokens;
    }
}
