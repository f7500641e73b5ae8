package com.android.contacts.dialpad;

/**
 * Interface for accessing smart dialing information.
 *
 */

public interface SmartDialMap {
    /**
     * Returns the dialpad index for a specific character.
     */
    public byte getDialpadIndex(char characterToCheck);

    /**
     * Given a dialpad character, return the corresponding numeric character at the same position
     */
    public char getDialpadNumericCharacter(char alphabeticCharacter);

    /**
     * Whether or not the provided character is valid dialpad character.
     */
    public boolean isValidDialpadCharacter(char characterToCheck);

    /**
     * Whether or not the provided character is a valid numeric dialpad character.
     */
    public boolean isValidDialpadNumericChar(char characterToCheck);

    /**
     * Whether or not the provided character is a valid alphabetic dialpad character.
     */
    public boolean isValidDialpadAlphabeticChar(char characterToCheck);

    /**
     * Normalizes the character to the form used to build the pattern for string matching.
     */
    public char normalizeCharacter(char character);
}
