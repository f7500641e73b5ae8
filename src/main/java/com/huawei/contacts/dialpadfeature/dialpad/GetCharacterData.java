/*
 * Builds, once per process, a lookup table that folds Latin letters to plain lowercase ASCII.
 * Extended Latin characters from U+00C0 to U+0233, and uppercase A to Z, each map to one of 'a' to
 * 'z'. The private constructor fills the table, and the nested holder class creates the instance
 * when it is first reached through getInstance. getCharData hands the same map to every caller. A
 * character with no key, such as a lowercase ASCII letter, a digit or a CJK character, yields null
 * from get, so callers need a fallback for it.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import java.util.HashMap;

class GetCharacterData {
    /**
     * Key is the source character, value is its lowercase base letter. The field is
     * package-private and not final, so classes in this package can reach it directly as well as
     * through getCharData. It is filled once, in the constructor, before the instance is stored in
     * the holder.
     */
    HashMap<Character, Character> charMap = new HashMap<>();
    /**
     * Private, so the only instance the shown code creates is the holder's. The table is filled
     * eagerly, so by the time getInstance returns, every entry listed in initCharacterData is
     * present.
     */
    private GetCharacterData() {
        initCharacterData();
    }

    /**
     * Initialization-on-demand holder: the JVM runs this class's static initializer only when
     * INSTANCE is first read, normally through getInstance. Class initialization runs once under
     * the JVM's own lock, so concurrent first calls still see a single, fully built instance
     * without explicit synchronization.
     */
    static class GetCharacterDataHandle {
        public static final GetCharacterData INSTANCE = new GetCharacterData();
    }

    /**
     * The first call triggers class loading, construction and table filling; later calls only read
     * the static field.
     */
    public static GetCharacterData getInstance() {
        return GetCharacterDataHandle.INSTANCE;
    }

    /**
     * Returns the live map, not a copy: getCharData().get(U+00C9) gives 'e', and a put or remove
     * by one caller is seen by every other caller of getInstance.
     */
    public HashMap<Character,Character> getCharData() {
        return charMap;
    }

    /**
     * One put per character. HashMap.put replaces any earlier value for the same key, so for a
     * repeated key the last put wins, and the order of the puts otherwise has no effect. Uppercase
     * and lowercase forms of a letter are both keys with the same lowercase value, so one lookup
     * strips the mark and folds case: U+00C0 and U+00E0 both give 'a'.
     */
    private void initCharacterData() {
        // Uppercase letters from the Latin-1 Supplement block, U+00C0 to U+00DD; their lowercase
        // counterparts start at U+00E0 further down.
        charMap.put('\u00C0', 'a');
        charMap.put('\u00C1', 'a');
        charMap.put('\u00C2', 'a');
        charMap.put('\u00C3', 'a');
        charMap.put('\u00C4', 'a');
        charMap.put('\u00C5', 'a');

        charMap.put('\u00C7', 'c');
        charMap.put('\u00C8', 'e');

        charMap.put('\u00C9', 'e');
        charMap.put('\u00CA', 'e');
        charMap.put('\u00CB', 'e');
        charMap.put('\u00CC', 'i');
        charMap.put('\u00CD', 'i');
        charMap.put('\u00CE', 'i');
        charMap.put('\u00CF', 'i');

        charMap.put('\u00D0', 'd');
        charMap.put('\u00D1', 'n');
        charMap.put('\u00D2', 'o');
        charMap.put('\u00D3', 'o');

        charMap.put('\u00D4', 'o');
        charMap.put('\u00D5', 'o');
        charMap.put('\u00D6', 'o');
        charMap.put('\u00D8', 'o');
        charMap.put('\u00D7', 'x');
        charMap.put('\u00D9', 'u');

        charMap.put('\u00DA', 'u');
        charMap.put('\u00DB', 'u');
        charMap.put('\u00DC', 'u');
        charMap.put('\u00DD', 'y');

        // Lowercase Latin-1 Supplement letters, U+00E0 to U+00FF, mapped to the same bases as
        // their uppercase forms above, e.g. U+00E9 to 'e' just like U+00C9.
        charMap.put('\u00E0', 'a');
        charMap.put('\u00E1', 'a');
        charMap.put('\u00E2', 'a');
        charMap.put('\u00E3', 'a');

        charMap.put('\u00E4', 'a');
        charMap.put('\u00E5', 'a');
        charMap.put('\u00E7', 'c');
        charMap.put('\u00E8', 'e');
        charMap.put('\u00E9', 'e');
        charMap.put('\u00EA', 'e');

        charMap.put('\u00EB', 'e');
        charMap.put('\u00EC', 'i');
        charMap.put('\u00ED', 'i');
        charMap.put('\u00EE', 'i');
        charMap.put('\u00EF', 'i');
        charMap.put('\u00F0', 'd');

        charMap.put('\u00F1', 'n');
        charMap.put('\u00F2', 'o');
        charMap.put('\u00F3', 'o');
        charMap.put('\u00F4', 'o');
        charMap.put('\u00F5', 'o');

        charMap.put('\u00F6', 'o');
        charMap.put('\u00F8', 'o');
        charMap.put('\u00F9', 'u');
        charMap.put('\u00FA', 'u');
        charMap.put('\u00FB', 'u');
        charMap.put('\u00FC', 'u');

        charMap.put('\u00FD', 'y');
        charMap.put('\u00FF', 'y');

        // Latin Extended-A, U+0100 to U+017F. Many letters here sit in uppercase/lowercase pairs
        // on consecutive code points, and each pair shares one value, e.g. U+0106 and U+0107 both
        // map to 'c'.
        charMap.put('\u0100', 'a');
        charMap.put('\u0101', 'a');
        charMap.put('\u0102', 'a');
        charMap.put('\u0103', 'a');

        charMap.put('\u0104', 'a');
        charMap.put('\u0105', 'a');

        charMap.put('\u0106', 'c');
        charMap.put('\u0107', 'c');
        charMap.put('\u0108', 'c');
        charMap.put('\u0109', 'c');
        charMap.put('\u010A', 'c');

        charMap.put('\u010B', 'c');
        charMap.put('\u010C', 'c');
        charMap.put('\u010D', 'c');
        charMap.put('\u010E', 'd');
        charMap.put('\u010F', 'd');

        charMap.put('\u0110', 'd');
        charMap.put('\u0111', 'd');
        charMap.put('\u0112', 'e');
        charMap.put('\u0113', 'e');
        charMap.put('\u0114', 'e');
        charMap.put('\u0115', 'e');

        charMap.put('\u0116', 'e');
        charMap.put('\u0117', 'e');
        charMap.put('\u0118', 'e');

        charMap.put('\u0119', 'e');
        charMap.put('\u011A', 'e');
        charMap.put('\u011B', 'e');
        charMap.put('\u011C', 'g');
        charMap.put('\u011D', 'g');
        charMap.put('\u011E', 'g');
        charMap.put('\u011F', 'g');

        charMap.put('\u0120', 'g');
        charMap.put('\u0121', 'g');
        charMap.put('\u0122', 'g');
        charMap.put('\u0123', 'g');
        charMap.put('\u0124', 'h');
        charMap.put('\u0125', 'h');

        charMap.put('\u0126', 'h');
        charMap.put('\u0127', 'h');
        charMap.put('\u0128', 'i');
        charMap.put('\u0129', 'i');

        charMap.put('\u012A', 'i');
        charMap.put('\u012B', 'i');
        charMap.put('\u012C', 'i');
        charMap.put('\u012D', 'i');
        charMap.put('\u012E', 'i');
        charMap.put('\u012F', 'i');
        charMap.put('\u0130', 'i');
        charMap.put('\u0131', 'i');
        charMap.put('\u0134', 'j');
        charMap.put('\u0135', 'j');
        charMap.put('\u0136', 'k');
        charMap.put('\u0137', 'k');

        charMap.put('\u0138', 'k');
        charMap.put('\u0139', 'l');
        charMap.put('\u013A', 'l');
        charMap.put('\u013B', 'l');

        charMap.put('\u013C', 'l');
        charMap.put('\u013D', 'l');
        charMap.put('\u013E', 'l');
        charMap.put('\u013F', 'l');
        charMap.put('\u0140', 'l');
        charMap.put('\u0141', 'l');
        charMap.put('\u0142', 'l');
        charMap.put('\u0143', 'n');
        charMap.put('\u0144', 'n');
        charMap.put('\u0145', 'n');

        charMap.put('\u0146', 'n');
        charMap.put('\u0147', 'n');
        charMap.put('\u0148', 'n');
        charMap.put('\u014C', 'o');
        charMap.put('\u014D', 'o');
        charMap.put('\u014E', 'o');
        charMap.put('\u014F', 'o');

        charMap.put('\u0150', 'o');
        charMap.put('\u0151', 'o');
        charMap.put('\u0154', 'r');

        charMap.put('\u0155', 'r');
        charMap.put('\u0156', 'r');
        charMap.put('\u0157', 'r');
        charMap.put('\u0158', 'r');
        charMap.put('\u0159', 'r');
        charMap.put('\u015A', 's');
        charMap.put('\u015B', 's');
        charMap.put('\u015C', 's');

        charMap.put('\u015D', 's');
        charMap.put('\u015E', 's');
        charMap.put('\u015F', 's');
        charMap.put('\u0160', 's');
        charMap.put('\u0161', 's');
        charMap.put('\u0162', 't');
        charMap.put('\u0163', 't');

        charMap.put('\u0164', 't');
        charMap.put('\u0165', 't');
        charMap.put('\u0166', 't');
        charMap.put('\u0167', 't');
        charMap.put('\u0168', 'u');
        charMap.put('\u0169', 'u');
        charMap.put('\u016A', 'u');
        charMap.put('\u016B', 'u');
        charMap.put('\u016C', 'u');
        charMap.put('\u016D', 'u');

        charMap.put('\u016E', 'u');
        charMap.put('\u016F', 'u');
        charMap.put('\u0170', 'u');
        charMap.put('\u0171', 'u');
        charMap.put('\u0172', 'u');
        charMap.put('\u0173', 'u');

        charMap.put('\u0174', 'w');
        charMap.put('\u0175', 'w');
        charMap.put('\u0176', 'y');
        charMap.put('\u0177', 'y');
        charMap.put('\u0178', 'y');
        charMap.put('\u0179', 'z');
        charMap.put('\u017A', 'z');
        charMap.put('\u017B', 'z');
        charMap.put('\u017C', 'z');
        charMap.put('\u017D', 'z');

        charMap.put('\u017E', 'z');
        charMap.put('\u017F', 's');
        // Latin Extended-B, from U+0180 up to U+0233, the highest key in the table. Only the code
        // points listed get an entry; any other code point in this range returns null from get.
        charMap.put('\u0180', 'b');
        charMap.put('\u0181', 'b');
        charMap.put('\u0182', 'b');
        charMap.put('\u0183', 'b');
        charMap.put('\u0186', 'o');
        charMap.put('\u0187', 'c');
        charMap.put('\u0188', 'c');

        charMap.put('\u0189', 'd');
        charMap.put('\u018A', 'd');
        charMap.put('\u018B', 'd');
        charMap.put('\u018C', 'd');
        charMap.put('\u018D', 'd');
        charMap.put('\u0190', 'e');
        charMap.put('\u0191', 'f');
        charMap.put('\u0192', 'f');
        charMap.put('\u0193', 'g');
        charMap.put('\u0194', 'g');

        charMap.put('\u0196', 'i');
        charMap.put('\u0197', 'i');
        charMap.put('\u0198', 'k');
        charMap.put('\u0199', 'k');
        charMap.put('\u019A', 'l');
        charMap.put('\u019A', 'l');

        charMap.put('\u019C', 'w');
        charMap.put('\u019D', 'n');
        charMap.put('\u019E', 'n');
        charMap.put('\u019F', 'o');
        charMap.put('\u01A0', 'o');
        charMap.put('\u01A1', 'o');
        charMap.put('\u01A4', 'p');
        charMap.put('\u01A5', 'p');
        charMap.put('\u01AB', 't');
        charMap.put('\u01AC', 't');
        charMap.put('\u01AD', 't');

        charMap.put('\u01AE', 't');
        charMap.put('\u01AF', 'u');
        charMap.put('\u01B0', 'u');
        charMap.put('\u01B2', 'v');

        charMap.put('\u01B1', 'y');
        charMap.put('\u01B3', 'y');
        charMap.put('\u01B4', 'y');
        charMap.put('\u01B5', 'z');
        charMap.put('\u01B6', 'z');
        charMap.put('\u01BF', 'w');

        // Letters from U+01CD onward may carry more than one mark, yet each still maps to a single
        // base letter, e.g. U+01D5 to 'u'.
        charMap.put('\u01CD', 'a');
        charMap.put('\u01CE', 'a');
        charMap.put('\u01CF', 'i');
        charMap.put('\u01D0', 'i');

        charMap.put('\u01D1', 'o');
        charMap.put('\u01D2', 'o');
        charMap.put('\u01D3', 'u');
        charMap.put('\u01D4', 'u');
        charMap.put('\u01D5', 'u');

        charMap.put('\u01D6', 'u');
        charMap.put('\u01D7', 'u');
        charMap.put('\u01D8', 'u');
        charMap.put('\u01D9', 'u');

        charMap.put('\u01DA', 'u');
        charMap.put('\u01DB', 'u');
        charMap.put('\u01DC', 'u');
        charMap.put('\u01DE', 'a');

        charMap.put('\u01DF', 'a');
        charMap.put('\u01E0', 'a');
        charMap.put('\u01E1', 'a');
        charMap.put('\u01E4', 'g');
        charMap.put('\u01E5', 'g');
        charMap.put('\u01E6', 'g');

        charMap.put('\u01E7', 'g');
        charMap.put('\u01E8', 'k');
        charMap.put('\u01E9', 'k');
        charMap.put('\u01EA', 'o');

        charMap.put('\u01EB', 'o');
        charMap.put('\u01EC', 'o');
        charMap.put('\u01ED', 'o');
        charMap.put('\u01F0', 'j');
        charMap.put('\u01F2', 'd');
        charMap.put('\u01F4', 'g');

        charMap.put('\u01F5', 'g');
        charMap.put('\u01F7', 'w');
        charMap.put('\u01F8', 'n');
        charMap.put('\u01F9', 'n');
        charMap.put('\u01FA', 'a');
        charMap.put('\u01FB', 'a');

        charMap.put('\u01FE', 'o');
        charMap.put('\u01FF', 'o');
        charMap.put('\u0200', 'a');

        charMap.put('\u0201', 'a');
        charMap.put('\u0202', 'a');
        charMap.put('\u0203', 'a');
        charMap.put('\u0204', 'e');
        charMap.put('\u0205', 'e');
        charMap.put('\u0206', 'e');
        charMap.put('\u0207', 'e');
        charMap.put('\u0208', 'i');
        charMap.put('\u0209', 'i');
        charMap.put('\u020A', 'i');

        charMap.put('\u020B', 'i');
        charMap.put('\u020C', 'o');
        charMap.put('\u020D', 'o');
        charMap.put('\u020E', 'o');
        charMap.put('\u020F', 'o');
        charMap.put('\u0210', 'r');

        charMap.put('\u0211', 'r');
        charMap.put('\u0212', 'r');
        charMap.put('\u0213', 'r');
        charMap.put('\u0214', 'u');
        charMap.put('\u0215', 'u');

        charMap.put('\u0216', 'u');
        charMap.put('\u0217', 'u');
        charMap.put('\u0218', 's');
        charMap.put('\u0219', 's');
        charMap.put('\u021A', 't');
        charMap.put('\u021B', 't');

        charMap.put('\u021C', 'y');
        charMap.put('\u021D', 'y');
        charMap.put('\u021E', 'h');
        charMap.put('\u021F', 'h');
        charMap.put('\u0224', 'z');

        charMap.put('\u0225', 'z');
        charMap.put('\u0226', 'a');
        charMap.put('\u0227', 'a');
        charMap.put('\u0228', 'e');
        charMap.put('\u0229', 'e');

        charMap.put('\u022A', 'o');
        charMap.put('\u022B', 'o');
        charMap.put('\u022C', 'o');
        charMap.put('\u022D', 'o');
        charMap.put('\u022E', 'o');

        charMap.put('\u022F', 'o');
        charMap.put('\u0230', 'o');
        charMap.put('\u0231', 'o');
        charMap.put('\u0232', 'y');
        charMap.put('\u0233', 'y');

        // Plain uppercase ASCII folds to lowercase here. Lowercase a to z are not keys, so get
        // returns null for them, as it does for digits and symbols.
        charMap.put('A', 'a');
        charMap.put('B', 'b');
        charMap.put('C', 'c');
        charMap.put('D', 'd');
        charMap.put('E', 'e');
        charMap.put('F', 'f');
        charMap.put('G', 'g');
        charMap.put('H', 'h');
        charMap.put('I', 'i');
        charMap.put('J', 'j');

        charMap.put('K', 'k');
        charMap.put('L', 'l');
        charMap.put('M', 'm');
        charMap.put('N', 'n');
        charMap.put('O', 'o');
        charMap.put('P', 'p');
        charMap.put('Q', 'q');
        charMap.put('R', 'r');
        charMap.put('S', 's');
        charMap.put('T', 't');
        charMap.put('U', 'u');

        charMap.put('V', 'v');
        charMap.put('W', 'w');
        charMap.put('X', 'x');
        charMap.put('Y', 'y');
        charMap.put('Z', 'z');
    }
}
