package com.huawei.cspcommon.util;

import com.huawei.contacts.standardlib.util.cspcommon.HanziToPinyin;

import java.util.ArrayList;

/**
 * The storage container for HanziToPinyin.Token
 */
public class TokensWithName {
	private String mTargetName;
    private ArrayList<HanziToPinyin.Token> mTokens = new ArrayList<HanziToPinyin.Token>();

    /**
     * Default constructor.
     */
	public TokensWithName() {
	}

	/**
	 * Set the original name
	 * @param name  input string name
	 */
	public void setName(String name) {
		mTargetName = name;
	}

	/**
	 * @return  return the original name
	 */
    public String getName() {
		return mTargetName;
	}

    /**
     * @return return the tokens from the original name
     */
    public ArrayList<HanziToPinyin.Token> getTokens() {
    	return mTokens;
    }
}
