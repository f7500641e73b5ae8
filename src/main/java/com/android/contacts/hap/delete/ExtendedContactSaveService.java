package com.android.contacts.hap.delete;

/**
 * Deletions that reach beyond the contacts provider: a contact kept on a SIM card is also deleted
 * from the card, found there by its place on the card.
 */
public class ExtendedContactSaveService {

    /**
     * The place of a contact on a SIM card: the card's file (efid) and record (index), and the
     * account type that tells the card.
     */
    public static class EfidIndexObject {
        public String efid;
        public String index;
        public String accountType;
    }
}
