package com.huawei.contacts.standardlib.util.cspcommon;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Splits a name into tokens and spells its Chinese characters in pinyin, for matching and
 * highlighting typed letters. The spelling comes from the platform's ICU transliteration of names.
 */
public class HanziToPinyin {
    private static HanziToPinyin sInstance;

    private final Transliterator mTransliterator;

    protected HanziToPinyin(String transliteratorId) {
        mTransliterator = Transliterator.getInstance(transliteratorId);
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin("Han-Latin/Names; Latin-Ascii; Any-Upper");
        }
        return sInstance;
    }

    /**
     * The tokens of the input and the name they spell: the tokens' targets, lower case, one space
     * apart, e.g. "张三 Li" gives ZHANG, SAN, Li and "zhang san li".
     */
    public TokensWithName getTokensWithName(String input) {
        TokensWithName tokensWithName = new TokensWithName();
        ArrayList<Token> tokens = tokensWithName.getTokens();
        tokenize(input, Token.PINYIN, tokens);
        StringBuilder name = new StringBuilder();
        for (Token token : tokens) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(token.target);
        }
        tokensWithName.setName(name.toString().toLowerCase(Locale.ROOT));
        return tokensWithName;
    }

    /**
     * Each Chinese character becomes a token of hanType, spelled by the transliterator; a run of
     * letters and digits a LATIN token; a run of other signs an UNKNOWN token. Spaces and dots only
     * separate tokens.
     */
    protected void tokenize(String input, int hanType, ArrayList<Token> tokens) {
        if (input == null) {
            return;
        }
        StringBuilder run = new StringBuilder();
        int runType = 0;
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            int type;
            if (ch == ' ' || ch == '.') {
                type = 0;
            } else if (Character.UnicodeScript.of(ch) == Character.UnicodeScript.HAN) {
                type = hanType;
            } else if (Character.isLetterOrDigit(ch)) {
                type = Token.LATIN;
            } else {
                type = Token.UNKNOWN;
            }
            if (run.length() > 0 && (type != runType || type == hanType)) {
                tokens.add(newToken(runType, run.toString()));
                run.setLength(0);
            }
            if (type != 0) {
                run.append(ch);
                runType = type;
            }
        }
        if (run.length() > 0) {
            tokens.add(newToken(runType, run.toString()));
        }
    }

    private Token newToken(int type, String source) {
        String target = source;
        if (type == Token.PINYIN || type == Token.ZHUYIN) {
            synchronized (mTransliterator) {
                target = mTransliterator.transliterate(source).trim();
            }
        }
        return new Token(type, source, target);
    }

    /**
     * A piece of a name: the source text and how it is spelled.
     */
    public static class Token {
        /** A word of letters or digits, spelled as written. */
        public static final int LATIN = 1;

        /** One Chinese character, spelled in pinyin. */
        public static final int PINYIN = 2;

        /** One Chinese character, spelled in zhuyin (bopomofo). */
        public static final int ZHUYIN = 3;

        /** A run of other signs, spelled as written. */
        public static final int UNKNOWN = 4;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }
}
