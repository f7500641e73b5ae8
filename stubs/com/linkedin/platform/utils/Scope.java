/*
 * Stand-in for Scope of the LinkedIn mobile SDK, which no registry serves: the permissions a
 * sign-in asks for, written as the space-separated scope parameter of OAuth.
 */
package com.linkedin.platform.utils;

public final class Scope {
    private final String[] mPermissions;

    public Scope(String... permissions) {
        mPermissions = permissions.clone();
    }

    public String createScope() {
        return String.join(" ", mPermissions);
    }
}
