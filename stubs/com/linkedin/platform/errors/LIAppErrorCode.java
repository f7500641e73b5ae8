/*
 * Stand-in for LIAppErrorCode of the LinkedIn mobile SDK, which no registry serves: why a sign-in
 * failed.
 */
package com.linkedin.platform.errors;

public enum LIAppErrorCode {
    USER_CANCELLED,
    LINKEDIN_APP_NOT_FOUND,
    HTTPS_ACTIVITY_NOT_FOUND,
    CLIENT_APP_CONFIG_ERROR,
    INVALID_AUTHORIZATION_BASE_URL,
    SHA_256_NOT_SUPPORTED,
    SERVER_ERROR
}
