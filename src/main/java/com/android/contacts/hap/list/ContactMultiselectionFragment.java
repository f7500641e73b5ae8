/*
 * Loads every contact's id, name, photo id and lookup key, sorted by primary sort key, through one
 * CursorLoader started in onStart, and shows them through MultiSelectAdapter. The ticked set lives
 * in selectedContacts as contact uris. A tap toggles the uri, redraws the rows (whose boxes are
 * read from the set on each bind) and enables the menu action while the set is non-empty.
 * Subclasses supply doOperation and may override the loader factory or the photo switch. onAttach
 * must run before onCreateView, since the adapter and photo manager are built from the stored
 * context.
 */
package com.android.contacts.hap.list;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.android.contacts.ContactPhotoManager;
import com.huawei.contacts.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A list of contacts to choose from: a tap ticks or unticks a contact, and the action in the
 * options menu (enabled while some contact is ticked) runs doOperation on the ticked ones.
 */
public abstract class ContactMultiselectionFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Order matters: bindView reads position 0 as the id, 1 the name, 2 the photo id and 3 the
     * lookup key.
     */
    private static final String[] PROJECTION = {
        Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID, Contacts.LOOKUP_KEY
    };

    /**
     * Set in onAttach; the adapter, the loader and the photo manager are all built from it.
     */
    protected Context context;
    /**
     * Null until the options menu is created; taps before then only change the set, and
     * onCreateOptionsMenu sets the enabled state from it.
     */
    protected MenuItem actionMenu;

    /**
     * The ticked contacts, as contact uris (content://com.android.contacts/contacts/id).
     */
    protected Set<Uri> selectedContacts = new HashSet<>();

    private Intent mRequest;
    private View mView;
    private ListView mListView;
    private MultiSelectAdapter mAdapter;
    private ContactPhotoManager mPhotoManager;

    /**
     * What the action in the options menu does with the ticked contacts.
     */
    protected abstract void doOperation();

    @Override
    public void onAttach(Context attachContext) {
        super.onAttach(attachContext);
        context = attachContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Delegates to the overridable two-argument form, which fills mView.
        onCreateView(inflater, container);
        return mView;
    }

    /**
     * Builds the list and its adapter, then sets up the photos of its rows.
     */
    protected void onCreateView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.contact_multiselection_list, container, false);
        mListView = mView.findViewById(android.R.id.list);
        mListView.setEmptyView(mView.findViewById(android.R.id.empty));
        mAdapter = new MultiSelectAdapter(context);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        configurePhotoLoader();
    }

    @Override
    public void onStart() {
        super.onStart();
        // initLoader reuses an existing loader with id 0, so later starts keep the loaded data
        // instead of querying again.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    /**
     * The loader of the list; its uri, columns and order are set by onCreateLoader.
     */
    public CursorLoader createCursorLoader(int id) {
        return new CursorLoader(context);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = createCursorLoader(id);
        // The uri, projection and order are set after createCursorLoader, so they override
        // whatever a subclass's loader carried.
        loader.setUri(Contacts.CONTENT_URI);
        loader.setProjection(PROJECTION);
        loader.setSortOrder(Contacts.SORT_KEY_PRIMARY);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the old cursor; the loader that produced it owns it.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
        // remove returns false when the uri was not ticked, so one tap adds it and the next tap
        // removes it.
        if (!selectedContacts.remove(contactUri)) {
            selectedContacts.add(contactUri);
        }
        // Redraws all rows so their boxes, read from the set in bindView, match the new set.
        mAdapter.notifyDataSetChanged();
        if (actionMenu != null) {
            actionMenu.setEnabled(!selectedContacts.isEmpty());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.contact_multiselection_options, menu);
        actionMenu = menu.findItem(R.id.menu_action_operation);
        // Reflects ticks already in the set when the menu is built or rebuilt.
        actionMenu.setEnabled(!selectedContacts.isEmpty());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_operation) {
            doOperation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gives the list's rows their photos.
     */
    protected void configurePhotoLoader() {
        // Called from onCreateView once the list and adapter exist; the null checks also allow an
        // earlier call, in which case only the manager is made.
        if (isPhotoLoaderEnabled() && context != null) {
            if (mPhotoManager == null) {
                // Created only when none was set, so a subclass can hand in its own through
                // setPhotoManager first.
                setPhotoManager(ContactPhotoManager.getInstance(context));
            }
            if (mListView != null) {
                mListView.setOnScrollListener(this);
            }
            if (mAdapter != null) {
                mAdapter.setPhotoLoader(mPhotoManager);
            }
        }
    }

    /**
     * The rows show the contacts' photos.
     */
    protected boolean isPhotoLoaderEnabled() {
        return true;
    }

    protected void setPhotoManager(ContactPhotoManager photoManager) {
        mPhotoManager = photoManager;
    }

    /**
     * Whether the fragment still sits in a live activity, so results may be shown.
     */
    protected boolean isFragmentValid() {
        Activity activity = getActivity();
        // All three must hold: added, with an activity that exists and is not finishing.
        return isAdded() && activity != null && !activity.isFinishing();
    }

    /**
     * The intent that asked for the choice.
     */
    public void setContactsRequest(Intent request) {
        mRequest = request;
    }

    public ListView getListView() {
        return mListView;
    }

    public MultiSelectAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Photos load as their rows show.
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Photos load as their rows show.
    }

    /**
     * A row a contact: photo, name and a box ticked while the contact is chosen.
     */
    public class MultiSelectAdapter extends CursorAdapter {
        private ContactPhotoManager mPhotoLoader;

        MultiSelectAdapter(Context adapterContext) {
            super(adapterContext, null, 0);
        }

        public void setPhotoLoader(ContactPhotoManager photoLoader) {
            mPhotoLoader = photoLoader;
            // Redraws so visible rows pick up photos at once.
            notifyDataSetChanged();
        }

        @Override
        public View newView(Context viewContext, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(viewContext).inflate(R.layout.contact_multiselection_item, parent, false);
        }

        @Override
        public void bindView(View view, Context viewContext, Cursor cursor) {
            long contactId = cursor.getLong(0);
            String name = cursor.getString(1);
            ((TextView) view.findViewById(R.id.name)).setText(name);
            ((CheckBox) view.findViewById(R.id.checkbox)).setChecked(
                    selectedContacts.contains(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId)));
            if (mPhotoLoader != null) {
                // Column 2 gives the photo id; the name and lookup key feed the default image
                // drawn when there is no photo.
                mPhotoLoader.loadThumbnail((ImageView) view.findViewById(R.id.photo), cursor.getLong(2), false,
                        new ContactPhotoManager.DefaultImageRequest(name, cursor.getString(3), true), contactId);
            }
        }
    }
}
