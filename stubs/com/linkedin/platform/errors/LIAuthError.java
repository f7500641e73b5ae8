/*
 * Stand-in for LIAuthError of the LinkedIn mobile SDK, which no registry serves: a failed sign-in,
 * its code or error text and its description; toString names both.
 */
package com.linkedin.platform.errors;

public final class LIAuthError {
    private final String mError;
    private final String mDescription;

    public LIAuthError(LIAppErrorCode code, String description) {
        this(code.name(), description);
    }

    public LIAuthError(String error, String description) {
        mError = error;
        mDescription = description;
    }

    @Override
    public String toString() {
        return mError + ": " + mDescription;
    }
}
