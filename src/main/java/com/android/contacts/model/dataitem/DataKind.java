/*
 * Describes how one MIME type of contact data is presented: a title resource, the columns that
 * hold the value and its type, and a limit on display lines. getTypeLabel turns a stored type code
 * into readable text. It hands most kinds to the matching platform ContactsContract helper and
 * otherwise falls back to the row's own label.
 */
package com.android.contacts.model.dataitem;

import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

/**
 * What an account says about one MIME type of data: its title, which column holds the text, which
 * the type, and how many lines the detail row shows.
 */
public class DataKind {
    public final String mimeType;
    public final int titleRes;
    public final String bodyColumn;
    public final String typeColumn;
    /**
     * Mutable, unlike the other fields; a detail row shows one line unless a caller raises this
     * value.
     */
    public int maxLinesForDisplay = 1;

    public DataKind(String mimeType, int titleRes, String bodyColumn, String typeColumn) {
        this.mimeType = mimeType;
        this.titleRes = titleRes;
        this.bodyColumn = bodyColumn;
        this.typeColumn = typeColumn;
    }

    /**
     * A titleRes of 0 means the kind has no title, and a null context also yields null instead of
     * throwing.
     */
    public String getTitle(Context context) {
        return titleRes == 0 || context == null ? null : context.getString(titleRes);
    }

    /**
     * The label of a type, e.g. "Mobile" for a phone of type 2; a custom type shows its own label.
     */
    public String getTypeLabel(Context context, int type, ContentValues values) {
        // Column data3 carries the custom label for the common kinds and may be null. Unlike
        // getTitle, this method needs a non-null context and non-null values.
        final String label = values.getAsString("data3");
        CharSequence text;
        switch (mimeType) {
            case Phone.CONTENT_ITEM_TYPE:
                text = Phone.getTypeLabel(context.getResources(), type, label);
                break;
            case Email.CONTENT_ITEM_TYPE:
                text = Email.getTypeLabel(context.getResources(), type, label);
                break;
            case StructuredPostal.CONTENT_ITEM_TYPE:
                text = StructuredPostal.getTypeLabel(context.getResources(), type, label);
                break;
            case Event.CONTENT_ITEM_TYPE:
                // A custom type with a non-empty label shows that label. Any other type, including
                // a custom type with an empty label, shows the string resource for the type.
                text = type == Event.TYPE_CUSTOM && label != null && label.length() > 0
                        ? label : context.getString(Event.getTypeResource(type));
                break;
            case Relation.CONTENT_ITEM_TYPE:
                text = Relation.getTypeLabel(context.getResources(), type, label);
                break;
            case SipAddress.CONTENT_ITEM_TYPE:
                text = SipAddress.getTypeLabel(context.getResources(), type, label);
                break;
            case Im.CONTENT_ITEM_TYPE:
                text = Im.getTypeLabel(context.getResources(), type, label);
                break;
            // Kinds without a case show the raw label, which may be null.
            default:
                text = label;
                break;
        }
        // Converts the helpers' CharSequence to a String and keeps null as null.
        return text == null ? null : text.toString();
    }
}
