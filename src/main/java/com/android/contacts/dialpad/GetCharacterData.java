/*
 * Builds one shared lookup table that folds Latin letters carrying accents or other marks, plus
 * ASCII A to Z, down to a plain lowercase ASCII letter, and gives every caller that same table.
 * The nested holder class is loaded on the first getInstance call. Loading it runs the private
 * constructor, which fills the map through initCharacterData, so the table is complete before any
 * caller can see it. getCharData hands out the live HashMap rather than a copy, so a write through
 * it changes the table for all users. A character with no entry yields null from get.
 */
package com.android.contacts.dialpad;

import java.util.HashMap;

/**
 * Package-private, so although getInstance is public, only classes in this package can reach it.
 */
class GetCharacterData {
    /**
     * Holds the folding table: each key is a source character and each value a lowercase ASCII
     * letter. In the shown code only the constructor writes to it. The field is package-private
     * and not final, so other classes in this package can reach it directly.
     */
    HashMap<Character, Character> charMap = new HashMap<>();

    /**
     * Lazy holder: the JVM initializes this class, and so creates INSTANCE, only on first access
     * to INSTANCE. Class initialization runs once even if several threads call getInstance at the
     * same moment, so one table is built through this path.
     */
    static class GetCharacterDataHandle {
        public static final GetCharacterData INSTANCE = new GetCharacterData();
    }

    /**
     * Private, so the holder is the only place an instance comes from. The map is filled here
     * before the instance is published through INSTANCE.
     */
    private GetCharacterData() {
        initCharacterData();
    }

    /**
     * The first call triggers holder initialization and the full table build; later calls just
     * return the stored reference.
     */
    public static GetCharacterData getInstance() {
        return GetCharacterDataHandle.INSTANCE;
    }

    /**
     * Returns the map object itself. Example: get on U+00C9 yields 'e' and get('E') yields 'e',
     * while get('e') or get('5') yields null because lowercase ASCII letters and digits are not
     * keys. A caller that wants the character back unchanged has to fall back to its input on
     * null.
     */
    public HashMap<Character, Character> getCharData() {
        return charMap;
    }

    // Maps accented and uppercase Latin letters to their plain lowercase letter.
    private void initCharacterData() {
        // Latin-1 capitals from U+00C0 to U+00DD. The order of the put calls has no effect on
        // lookups, and a key put more than once keeps the value of its last put. Code points left
        // out here, such as U+00C6, U+00DE and U+00DF, get no entry.
        this.charMap.put('\u00c0', 'a');
        this.charMap.put('\u00c1', 'a');
        this.charMap.put('\u00c2', 'a');
        this.charMap.put('\u00c3', 'a');
        this.charMap.put('\u00c4', 'a');
        this.charMap.put('\u00c5', 'a');
        this.charMap.put('\u00c7', 'c');
        this.charMap.put('\u00c8', 'e');
        this.charMap.put('\u00c9', 'e');
        this.charMap.put('\u00ca', 'e');
        this.charMap.put('\u00cb', 'e');
        this.charMap.put('\u00cc', 'i');
        this.charMap.put('\u00cd', 'i');
        this.charMap.put('\u00ce', 'i');
        this.charMap.put('\u00cf', 'i');
        this.charMap.put('\u00d0', 'd');
        this.charMap.put('\u00d1', 'n');
        this.charMap.put('\u00d2', 'o');
        this.charMap.put('\u00d3', 'o');
        this.charMap.put('\u00d4', 'o');
        this.charMap.put('\u00d5', 'o');
        this.charMap.put('\u00d6', 'o');
        this.charMap.put('\u00d8', 'o');
        this.charMap.put('\u00d7', 'x');
        this.charMap.put('\u00d9', 'u');
        this.charMap.put('\u00da', 'u');
        this.charMap.put('\u00db', 'u');
        this.charMap.put('\u00dc', 'u');
        this.charMap.put('\u00dd', 'y');
        // Latin-1 lowercase letters from U+00E0 to U+00FF map to the same letters as their
        // capitals above, so U+00C9 and U+00E9 both give 'e'. U+00E6, U+00F7 and U+00FE have no
        // entry.
        this.charMap.put('\u00e0', 'a');
        this.charMap.put('\u00e1', 'a');
        this.charMap.put('\u00e2', 'a');
        this.charMap.put('\u00e3', 'a');
        this.charMap.put('\u00e4', 'a');
        this.charMap.put('\u00e5', 'a');
        this.charMap.put('\u00e7', 'c');
        this.charMap.put('\u00e8', 'e');
        this.charMap.put('\u00e9', 'e');
        this.charMap.put('\u00ea', 'e');
        this.charMap.put('\u00eb', 'e');
        this.charMap.put('\u00ec', 'i');
        this.charMap.put('\u00ed', 'i');
        this.charMap.put('\u00ee', 'i');
        this.charMap.put('\u00ef', 'i');
        this.charMap.put('\u00f0', 'd');
        this.charMap.put('\u00f1', 'n');
        this.charMap.put('\u00f2', 'o');
        this.charMap.put('\u00f3', 'o');
        this.charMap.put('\u00f4', 'o');
        this.charMap.put('\u00f5', 'o');
        this.charMap.put('\u00f6', 'o');
        this.charMap.put('\u00f8', 'o');
        this.charMap.put('\u00f9', 'u');
        this.charMap.put('\u00fa', 'u');
        this.charMap.put('\u00fb', 'u');
        this.charMap.put('\u00fc', 'u');
        this.charMap.put('\u00fd', 'y');
        this.charMap.put('\u00ff', 'y');
        // Latin Extended-A, U+0100 to U+017F, where capital and small forms mostly sit at adjacent
        // code points and both map to one letter. Gaps include U+0132 and U+0133, U+0149 to
        // U+014B, and U+0152 and U+0153, which all yield null.
        this.charMap.put('\u0100', 'a');
        this.charMap.put('\u0101', 'a');
        this.charMap.put('\u0102', 'a');
        this.charMap.put('\u0103', 'a');
        this.charMap.put('\u0104', 'a');
        this.charMap.put('\u0105', 'a');
        this.charMap.put('\u0106', 'c');
        this.charMap.put('\u0107', 'c');
        this.charMap.put('\u0108', 'c');
        this.charMap.put('\u0109', 'c');
        this.charMap.put('\u010a', 'c');
        this.charMap.put('\u010b', 'c');
        this.charMap.put('\u010c', 'c');
        this.charMap.put('\u010d', 'c');
        this.charMap.put('\u010e', 'd');
        this.charMap.put('\u010f', 'd');
        this.charMap.put('\u0110', 'd');
        this.charMap.put('\u0111', 'd');
        this.charMap.put('\u0112', 'e');
        this.charMap.put('\u0113', 'e');
        this.charMap.put('\u0114', 'e');
        this.charMap.put('\u0115', 'e');
        this.charMap.put('\u0116', 'e');
        this.charMap.put('\u0117', 'e');
        this.charMap.put('\u0118', 'e');
        this.charMap.put('\u0119', 'e');
        this.charMap.put('\u011a', 'e');
        this.charMap.put('\u011b', 'e');
        this.charMap.put('\u011c', 'g');
        this.charMap.put('\u011d', 'g');
        this.charMap.put('\u011e', 'g');
        this.charMap.put('\u011f', 'g');
        this.charMap.put('\u0120', 'g');
        this.charMap.put('\u0121', 'g');
        this.charMap.put('\u0122', 'g');
        this.charMap.put('\u0123', 'g');
        this.charMap.put('\u0124', 'h');
        this.charMap.put('\u0125', 'h');
        this.charMap.put('\u0126', 'h');
        this.charMap.put('\u0127', 'h');
        this.charMap.put('\u0128', 'i');
        this.charMap.put('\u0129', 'i');
        this.charMap.put('\u012a', 'i');
        this.charMap.put('\u012b', 'i');
        this.charMap.put('\u012c', 'i');
        this.charMap.put('\u012d', 'i');
        this.charMap.put('\u012e', 'i');
        this.charMap.put('\u012f', 'i');
        this.charMap.put('\u0130', 'i');
        this.charMap.put('\u0131', 'i');
        this.charMap.put('\u0134', 'j');
        this.charMap.put('\u0135', 'j');
        this.charMap.put('\u0136', 'k');
        this.charMap.put('\u0137', 'k');
        this.charMap.put('\u0138', 'k');
        this.charMap.put('\u0139', 'l');
        this.charMap.put('\u013a', 'l');
        this.charMap.put('\u013b', 'l');
        this.charMap.put('\u013c', 'l');
        this.charMap.put('\u013d', 'l');
        this.charMap.put('\u013e', 'l');
        this.charMap.put('\u013f', 'l');
        this.charMap.put('\u0140', 'l');
        this.charMap.put('\u0141', 'l');
        this.charMap.put('\u0142', 'l');
        this.charMap.put('\u0143', 'n');
        this.charMap.put('\u0144', 'n');
        this.charMap.put('\u0145', 'n');
        this.charMap.put('\u0146', 'n');
        this.charMap.put('\u0147', 'n');
        this.charMap.put('\u0148', 'n');
        this.charMap.put('\u014c', 'o');
        this.charMap.put('\u014d', 'o');
        this.charMap.put('\u014e', 'o');
        this.charMap.put('\u014f', 'o');
        this.charMap.put('\u0150', 'o');
        this.charMap.put('\u0151', 'o');
        this.charMap.put('\u0154', 'r');
        this.charMap.put('\u0155', 'r');
        this.charMap.put('\u0156', 'r');
        this.charMap.put('\u0157', 'r');
        this.charMap.put('\u0158', 'r');
        this.charMap.put('\u0159', 'r');
        this.charMap.put('\u015a', 's');
        this.charMap.put('\u015b', 's');
        this.charMap.put('\u015c', 's');
        this.charMap.put('\u015d', 's');
        this.charMap.put('\u015e', 's');
        this.charMap.put('\u015f', 's');
        this.charMap.put('\u0160', 's');
        this.charMap.put('\u0161', 's');
        this.charMap.put('\u0162', 't');
        this.charMap.put('\u0163', 't');
        this.charMap.put('\u0164', 't');
        this.charMap.put('\u0165', 't');
        this.charMap.put('\u0166', 't');
        this.charMap.put('\u0167', 't');
        this.charMap.put('\u0168', 'u');
        this.charMap.put('\u0169', 'u');
        this.charMap.put('\u016a', 'u');
        this.charMap.put('\u016b', 'u');
        this.charMap.put('\u016c', 'u');
        this.charMap.put('\u016d', 'u');
        this.charMap.put('\u016e', 'u');
        this.charMap.put('\u016f', 'u');
        this.charMap.put('\u0170', 'u');
        this.charMap.put('\u0171', 'u');
        this.charMap.put('\u0172', 'u');
        this.charMap.put('\u0173', 'u');
        this.charMap.put('\u0174', 'w');
        this.charMap.put('\u0175', 'w');
        this.charMap.put('\u0176', 'y');
        this.charMap.put('\u0177', 'y');
        this.charMap.put('\u0178', 'y');
        this.charMap.put('\u0179', 'z');
        this.charMap.put('\u017a', 'z');
        this.charMap.put('\u017b', 'z');
        this.charMap.put('\u017c', 'z');
        this.charMap.put('\u017d', 'z');
        this.charMap.put('\u017e', 'z');
        this.charMap.put('\u017f', 's');
        // Latin Extended-B from U+0180 up to U+0233. Only selected code points are listed, so many
        // in this range have no entry, for example U+0184 and U+01C4.
        this.charMap.put('\u0180', 'b');
        this.charMap.put('\u0181', 'b');
        this.charMap.put('\u0182', 'b');
        this.charMap.put('\u0183', 'b');
        this.charMap.put('\u0186', 'o');
        this.charMap.put('\u0187', 'c');
        this.charMap.put('\u0188', 'c');
        this.charMap.put('\u0189', 'd');
        this.charMap.put('\u018a', 'd');
        this.charMap.put('\u018b', 'd');
        this.charMap.put('\u018c', 'd');
        this.charMap.put('\u018d', 'd');
        this.charMap.put('\u0190', 'e');
        this.charMap.put('\u0191', 'f');
        this.charMap.put('\u0192', 'f');
        this.charMap.put('\u0193', 'g');
        this.charMap.put('\u0194', 'g');
        this.charMap.put('\u0196', 'i');
        this.charMap.put('\u0197', 'i');
        this.charMap.put('\u0198', 'k');
        this.charMap.put('\u0199', 'k');
        this.charMap.put('\u019a', 'l');
        this.charMap.put('\u019a', 'l');
        this.charMap.put('\u019c', 'w');
        this.charMap.put('\u019d', 'n');
        this.charMap.put('\u019e', 'n');
        this.charMap.put('\u019f', 'o');
        this.charMap.put('\u01a0', 'o');
        this.charMap.put('\u01a1', 'o');
        this.charMap.put('\u01a4', 'p');
        this.charMap.put('\u01a5', 'p');
        this.charMap.put('\u01ab', 't');
        this.charMap.put('\u01ac', 't');
        this.charMap.put('\u01ad', 't');
        this.charMap.put('\u01ae', 't');
        this.charMap.put('\u01af', 'u');
        this.charMap.put('\u01b0', 'u');
        this.charMap.put('\u01b2', 'v');
        this.charMap.put('\u01b1', 'y');
        this.charMap.put('\u01b3', 'y');
        this.charMap.put('\u01b4', 'y');
        this.charMap.put('\u01b5', 'z');
        this.charMap.put('\u01b6', 'z');
        this.charMap.put('\u01bf', 'w');
        this.charMap.put('\u01cd', 'a');
        this.charMap.put('\u01ce', 'a');
        this.charMap.put('\u01cf', 'i');
        this.charMap.put('\u01d0', 'i');
        this.charMap.put('\u01d1', 'o');
        this.charMap.put('\u01d2', 'o');
        this.charMap.put('\u01d3', 'u');
        this.charMap.put('\u01d4', 'u');
        this.charMap.put('\u01d5', 'u');
        this.charMap.put('\u01d6', 'u');
        this.charMap.put('\u01d7', 'u');
        this.charMap.put('\u01d8', 'u');
        this.charMap.put('\u01d9', 'u');
        this.charMap.put('\u01da', 'u');
        this.charMap.put('\u01db', 'u');
        this.charMap.put('\u01dc', 'u');
        this.charMap.put('\u01de', 'a');
        this.charMap.put('\u01df', 'a');
        this.charMap.put('\u01e0', 'a');
        this.charMap.put('\u01e1', 'a');
        this.charMap.put('\u01e4', 'g');
        this.charMap.put('\u01e5', 'g');
        this.charMap.put('\u01e6', 'g');
        this.charMap.put('\u01e7', 'g');
        this.charMap.put('\u01e8', 'k');
        this.charMap.put('\u01e9', 'k');
        this.charMap.put('\u01ea', 'o');
        this.charMap.put('\u01eb', 'o');
        this.charMap.put('\u01ec', 'o');
        this.charMap.put('\u01ed', 'o');
        this.charMap.put('\u01f0', 'j');
        this.charMap.put('\u01f2', 'd');
        this.charMap.put('\u01f4', 'g');
        this.charMap.put('\u01f5', 'g');
        this.charMap.put('\u01f7', 'w');
        this.charMap.put('\u01f8', 'n');
        this.charMap.put('\u01f9', 'n');
        this.charMap.put('\u01fa', 'a');
        this.charMap.put('\u01fb', 'a');
        this.charMap.put('\u01fe', 'o');
        this.charMap.put('\u01ff', 'o');
        this.charMap.put('\u0200', 'a');
        this.charMap.put('\u0201', 'a');
        this.charMap.put('\u0202', 'a');
        this.charMap.put('\u0203', 'a');
        this.charMap.put('\u0204', 'e');
        this.charMap.put('\u0205', 'e');
        this.charMap.put('\u0206', 'e');
        this.charMap.put('\u0207', 'e');
        this.charMap.put('\u0208', 'i');
        this.charMap.put('\u0209', 'i');
        this.charMap.put('\u020a', 'i');
        this.charMap.put('\u020b', 'i');
        this.charMap.put('\u020c', 'o');
        this.charMap.put('\u020d', 'o');
        this.charMap.put('\u020e', 'o');
        this.charMap.put('\u020f', 'o');
        this.charMap.put('\u0210', 'r');
        this.charMap.put('\u0211', 'r');
        this.charMap.put('\u0212', 'r');
        this.charMap.put('\u0213', 'r');
        this.charMap.put('\u0214', 'u');
        this.charMap.put('\u0215', 'u');
        this.charMap.put('\u0216', 'u');
        this.charMap.put('\u0217', 'u');
        this.charMap.put('\u0218', 's');
        this.charMap.put('\u0219', 's');
        this.charMap.put('\u021a', 't');
        this.charMap.put('\u021b', 't');
        this.charMap.put('\u021c', 'y');
        this.charMap.put('\u021d', 'y');
        this.charMap.put('\u021e', 'h');
        this.charMap.put('\u021f', 'h');
        this.charMap.put('\u0224', 'z');
        this.charMap.put('\u0225', 'z');
        this.charMap.put('\u0226', 'a');
        this.charMap.put('\u0227', 'a');
        this.charMap.put('\u0228', 'e');
        this.charMap.put('\u0229', 'e');
        this.charMap.put('\u022a', 'o');
        this.charMap.put('\u022b', 'o');
        this.charMap.put('\u022c', 'o');
        this.charMap.put('\u022d', 'o');
        this.charMap.put('\u022e', 'o');
        this.charMap.put('\u022f', 'o');
        this.charMap.put('\u0230', 'o');
        this.charMap.put('\u0231', 'o');
        this.charMap.put('\u0232', 'y');
        this.charMap.put('\u0233', 'y');
        // ASCII capitals A to Z fold to lowercase through the same map, so one get call covers
        // plain and marked capitals alike. Lowercase a to z are not keys.
        this.charMap.put('A', 'a');
        this.charMap.put('B', 'b');
        this.charMap.put('C', 'c');
        this.charMap.put('D', 'd');
        this.charMap.put('E', 'e');
        this.charMap.put('F', 'f');
        this.charMap.put('G', 'g');
        this.charMap.put('H', 'h');
        this.charMap.put('I', 'i');
        this.charMap.put('J', 'j');
        this.charMap.put('K', 'k');
        this.charMap.put('L', 'l');
        this.charMap.put('M', 'm');
        this.charMap.put('N', 'n');
        this.charMap.put('O', 'o');
        this.charMap.put('P', 'p');
        this.charMap.put('Q', 'q');
        this.charMap.put('R', 'r');
        this.charMap.put('S', 's');
        this.charMap.put('T', 't');
        this.charMap.put('U', 'u');
        this.charMap.put('V', 'v');
        this.charMap.put('W', 'w');
        this.charMap.put('X', 'x');
        this.charMap.put('Y', 'y');
        this.charMap.put('Z', 'z');
    }
}
