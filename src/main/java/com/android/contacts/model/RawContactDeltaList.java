package com.android.contacts.model;

import java.util.ArrayList;

/**
 * The raw contacts of one contact to be written.
 */
public class RawContactDeltaList extends ArrayList<RawContactDelta> {
}
