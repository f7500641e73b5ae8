package com.android.contacts.model.account;

/**
 * The Exchange account types, whose relations and events the detail shows without actions.
 */
public final class ExchangeAccountType {
    private ExchangeAccountType() {
    }

    public static boolean isExchangeType(String type) {
        return "com.android.exchange".equals(type) || "com.google.android.exchange".equals(type)
                || "com.google.android.gm.exchange".equals(type);
    }
}
