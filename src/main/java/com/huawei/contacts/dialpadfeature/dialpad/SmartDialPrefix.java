package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;

import com.android.contacts.dialpad.SmartDialMap;
import com.android.contacts.GeoUtil;

import java.util.Locale;

/**
 * The letters of the dial pad keys (2: abc, 3: def, ..., 9: wxyz) and the user's numbering plan.
 */
public class SmartDialPrefix {
    private static final SmartDialMap LATIN_MAP = new LatinSmartDialMap();
    private static volatile boolean sIsUserInNanpRegion;

    private SmartDialPrefix() {
    }

    public static SmartDialMap getMap() {
        return LATIN_MAP;
    }

    /**
     * Reads whether the user is in the North American numbering plan (US, Canada, ...), where a
     * number may be typed with or without its leading "1".
     */
    public static void initializeNanpSettings(Context context) {
        String countryIso = context == null ? null : GeoUtil.getCurrentCountryIso(context);
        sIsUserInNanpRegion = countryIso != null
                && ("US".equals(countryIso.toUpperCase(Locale.ROOT)) || "CA".equals(countryIso.toUpperCase(Locale.ROOT)));
    }

    public static boolean isUserInNanpRegion() {
        return sIsUserInNanpRegion;
    }

    /**
     * The dial pad of the Latin alphabet; accented letters count as their base letter.
     */
    private static final class LatinSmartDialMap implements SmartDialMap {
        private static final byte[] LETTER_KEYS = new byte[]{2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6,
                7, 7, 7, 7, 8, 8, 8, 9, 9, 9, 9};

        @Override
        public byte getDialpadIndex(char characterToCheck) {
            char c = normalizeCharacter(characterToCheck);
            if (c >= '0' && c <= '9') {
                return (byte) (c - '0');
            }
            if (c >= 'a' && c <= 'z') {
                return LETTER_KEYS[c - 'a'];
            }
            return -1;
        }

        @Override
        public char getDialpadNumericCharacter(char alphabeticCharacter) {
            byte index = getDialpadIndex(alphabeticCharacter);
            return index < 0 ? alphabeticCharacter : (char) ('0' + index);
        }

        @Override
        public boolean isValidDialpadCharacter(char characterToCheck) {
            return getDialpadIndex(characterToCheck) >= 0;
        }

        @Override
        public boolean isValidDialpadNumericChar(char characterToCheck) {
            return characterToCheck >= '0' && characterToCheck <= '9';
        }

        @Override
        public boolean isValidDialpadAlphabeticChar(char characterToCheck) {
            char c = normalizeCharacter(characterToCheck);
            return c >= 'a' && c <= 'z';
        }

        @Override
        public char normalizeCharacter(char character) {
            String base = java.text.Normalizer.normalize(String.valueOf(character), java.text.Normalizer.Form.NFD);
            return Character.toLowerCase(base.charAt(0));
        }
    }
}
