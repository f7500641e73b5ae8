package com.huawei.contacts.standardlib.hwsdk;

import com.huawei.android.icu.text.TransliteratorEx;

/**
 * TransliteratorF.java
 *
 */
public class TransliteratorF {

    private TransliteratorEx mTransliteratorEx;

    /**
     * Private, so instances are created only through getInstance.
     */
    private TransliteratorF(TransliteratorEx transliteratorEx) {
        mTransliteratorEx = transliteratorEx;
    }

    /**
     * constructer for TransliteratorEx.
     * @param  id string
     * @return TransliteratorF TransliteratorF
     */
    public static final TransliteratorF getInstance(String id) {
        // A new wrapper is built on every call and nothing is cached, so repeated calls with the
        // same id give separate wrappers.
        TransliteratorEx transliteratorEx = TransliteratorEx.getInstance(id);
        TransliteratorF transliteratorF = new TransliteratorF(transliteratorEx);
        return transliteratorF;
    }

    /**
     * api for transliterate.
     * @param text string
     * @return String
     */
    public final String transliterate(String text) {
        return mTransliteratorEx.transliterate(text);
    }
}
