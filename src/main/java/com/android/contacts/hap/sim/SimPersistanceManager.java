/*
 * Abstract contract for a SIM contact store. It reads entities or cursor rows into SimContact
 * objects, queries all entries, inserts, saves edits from a RawContactDeltaList and deletes
 * entries. It also runs a health check per account name.
 */
package com.android.contacts.hap.sim;

import android.content.Context;
import android.content.Entity;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.android.contacts.model.RawContactDeltaList;

import java.util.List;

public abstract class SimPersistanceManager {

    protected abstract void init(@NonNull Context context);

    public abstract void getSimContacts(Entity entity, List<SimContact> simContacts);

    public abstract void getContacts(Entity entity, List<SimContact> simContacts);

    public abstract SimContact getContact(Cursor cur);

    public abstract int delete(SimContact con);

    public abstract int save(RawContactDeltaList rawdeltaList);

    public abstract Cursor queryAll();

    public abstract Uri insert(SimContact con, boolean isHandlingMultiSimAccounts);

    /**
     * A second delete form takes two strings instead of a SimContact. Subclasses decide the int
     * both forms return.
     */
    public abstract int delete(String op, String Original);

    public abstract void performHealthCheck(String accountName);

}
