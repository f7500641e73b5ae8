package com.android.contacts.hap.copy

/**
 * An object a copy of contacts may tell of itself. The copy reports to the screen that started it
 * through the messenger of its request; nothing in the app listens this way.
 */
interface ContactsCopyListener
