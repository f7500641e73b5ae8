/*
 * Stand-in for AuthListener of the LinkedIn mobile SDK, which no registry serves: told how a sign-in
 * ended.
 */
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIAuthError;

public interface AuthListener {
    void onAuthSuccess();

    void onAuthError(LIAuthError error);
}
