package com.android.contacts.hap.hicall;

import android.content.AsyncQueryHandler;

import org.robolectric.annotation.Implements;

/**
 * Robolectric answers an AsyncQueryHandler's query at once, inside startQuery; the phone answers on
 * its worker thread and hands the result to the caller's looper later. A test that names this
 * shadow gets the phone's order (the framework's own code runs).
 */
@Implements(AsyncQueryHandler.class)
public class PhoneAsyncQueryHandler {
}
