/*
 * Stand-in for the Huawei framework class com.huawei.android.icu.text.TransliteratorEx, which no
 * registry serves: hands on to android.icu.text.Transliterator.
 */
package com.huawei.android.icu.text;

import android.icu.text.Transliterator;

public class TransliteratorEx {
    private final Transliterator mTransliterator;

    private TransliteratorEx(Transliterator transliterator) {
        mTransliterator = transliterator;
    }

    public static TransliteratorEx getInstance(String id) {
        return new TransliteratorEx(Transliterator.getInstance(id));
    }

    public String transliterate(String text) {
        return mTransliterator.transliterate(text);
    }
}
