package com.android.contacts.editor;

import com.android.contacts.model.RawContactDelta;
import com.android.contacts.model.ValuesDelta;
import com.android.contacts.model.dataitem.DataKind;

/**
 * Interface for a specific kind of data editor.
 */
public interface Editor {

    /**
     * Sets the interface listener for this editor.
     */
    void setEditorListener(EditorListener listener);

    /**
     * Sets or updates values for this editor.
     */
    void setValues(DataKind kind, ValuesDelta entry, RawContactDelta state,
            boolean readOnly, ViewIdGenerator vig);

    /** Allows the implementing class to enable or disable deletion of this view. */
    void setDeletable(boolean deletable);

    /** Implementing class must clear out all the fields when this is called. */
    void clearAllFields();

    /** Prompts the editor to place focus in its first field */
    void editNewlyAddedField();

    /** Deletes this editor from it's parent view. */
    void deleteEditor();

    /** Checks whether the editor is empty or not. */
    boolean isEmpty();

    /** Interface for listening to editor events */
    interface EditorListener {
        /**
         * The meaning of the int is agreed between an editor and its listener. This interface
         * defines no values for it.
         */
        void onRequest(int request);

        /**
         * Passes the editor itself, so one listener can serve several editors and tell which one
         * is being removed.
         */
        void onDeleteRequested(Editor removedEditor);
    }
}
