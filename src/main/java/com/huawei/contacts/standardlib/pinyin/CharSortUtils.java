package com.huawei.contacts.standardlib.pinyin;

/**
 * Which kind of letter a typed or stored character is.
 */
public class CharSortUtils {
    public static boolean isChinese(char ch) {
        return Character.UnicodeScript.of(ch) == Character.UnicodeScript.HAN;
    }

    /**
     * A zhuyin (bopomofo) sign, as typed on a zhuyin keyboard.
     */
    public static boolean isZhuyin(char ch) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        return block == Character.UnicodeBlock.BOPOMOFO || block == Character.UnicodeBlock.BOPOMOFO_EXTENDED;
    }

    /**
     * A letter from A to Z, either case.
     */
    public static boolean isEnglish(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }
}
