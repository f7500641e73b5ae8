/*
 * Reads one SIM slot's phone book through the content provider whose URI SimFactoryManager gives
 * for the slot, and turns each cursor row into a SimContact. queryAll uses the context stored by
 * init, so init must run before it. Every method that would write, delete or check an account
 * throws UnsupportedOperationException instead of touching the card.
 */
package com.android.contacts.hap.sim;

import android.content.Context;
import android.content.Entity;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.android.contacts.model.RawContactDeltaList;

import java.util.List;

/**
 * The phone book of the SIM card in one slot, read through the host's SIM provider (icc). Only
 * reading is written: nothing in the app writes to the card through this class.
 */
final class SimPersistanceManagerImpl extends SimPersistanceManager {
    private final int mSlotId;
    /**
     * Null until init runs; queryAll needs it set.
     */
    private Context mContext;

    SimPersistanceManagerImpl(int slotId) {
        mSlotId = slotId;
    }

    @Override
    protected void init(@NonNull Context context) {
        mContext = context;
    }

    /**
     * The card's records (name, number, emails, anr, efid, index); null without a card.
     */
    @Override
    public Cursor queryAll() {
        // A null URI for the slot means there is no card to read, so null is returned without a
        // query; callers must handle a null cursor.
        Uri uri = SimFactoryManager.getProviderUri(mSlotId);
        return uri == null ? null : mContext.getContentResolver().query(uri, null, null, null, null);
    }

    @Override
    public SimContact getContact(Cursor cur) {
        // Reads the row the cursor is on, so the caller positions the cursor first; the arguments
        // follow the SimContact constructor order: name, number, anr, emails, efid, index.
        return new SimContact(string(cur, "name"), string(cur, "number"), string(cur, "anr"), string(cur, "emails"),
                string(cur, "efid"), string(cur, "index"));
    }

    private static String string(Cursor cursor, String column) {
        // getColumnIndex gives -1 for a column the provider did not return, so that field becomes
        // null instead of the read throwing.
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    @Override
    public void getSimContacts(Entity entity, List<SimContact> simContacts) {
        // This and every method below throw when called, so callers must not route writes, deletes
        // or health checks through this class.
        throw new UnsupportedOperationException("nothing in the app writes contacts to the SIM card");
    }

    @Override
    public void getContacts(Entity entity, List<SimContact> simContacts) {
        throw new UnsupportedOperationException("nothing in the app writes contacts to the SIM card");
    }

    @Override
    public int delete(SimContact con) {
        throw new UnsupportedOperationException("nothing in the app deletes SIM records through this class");
    }

    @Override
    public int save(RawContactDeltaList rawdeltaList) {
        throw new UnsupportedOperationException("nothing in the app writes contacts to the SIM card");
    }

    @Override
    public Uri insert(SimContact con, boolean isHandlingMultiSimAccounts) {
        throw new UnsupportedOperationException("nothing in the app writes contacts to the SIM card");
    }

    @Override
    public int delete(String op, String Original) {
        throw new UnsupportedOperationException("nothing in the app deletes SIM records through this class");
    }

    @Override
    public void performHealthCheck(String accountName) {
        throw new UnsupportedOperationException("nothing in the app checks a SIM account");
    }
}
