package com.huawei.contacts.standardlib.util.cspcommon;

import java.util.ArrayList;

/**
 * Splits a name into tokens like {@link HanziToPinyin}, spelling its Chinese characters in zhuyin
 * (bopomofo) through the platform's ICU transliteration.
 */
public class HanziToBopomofo extends HanziToPinyin {
    private static HanziToBopomofo sInstance;

    private HanziToBopomofo() {
        super("Han-Latin; Latin-Bopomofo");
    }

    public static synchronized HanziToBopomofo getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToBopomofo();
        }
        return sInstance;
    }

    /**
     * The tokens of the input; Chinese characters are ZHUYIN tokens.
     */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        tokenize(input, Token.ZHUYIN, tokens);
        return tokens;
    }
}
