/*
 * Wraps a TransliteratorEx looked up by ID; the private constructor means instances come only from
 * getInstance.
 */
package com.android.contacts.hwsdk;

import com.huawei.android.icu.text.TransliteratorEx;

public class TransliteratorF {

    /**
     * Assigned only in the constructor and used by every transliterate call.
     */
    private TransliteratorEx mTransliteratorEx;

	private TransliteratorF(TransliteratorEx transliteratorEx) {
        mTransliteratorEx =  transliteratorEx;
    }

    public static final TransliteratorF getInstance(String ID) {
        TransliteratorEx transliteratorEx = TransliteratorEx.getInstance(ID);
        return new TransliteratorF(transliteratorEx);
    }

    public final String transliterate(String text) {
        return mTransliteratorEx.transliterate(text);
    }
}
