/*
 * Lets the group-select screen serve a request to add a list of email addresses to one contact
 * group. getIntentAndAccountList reads the request intent and turns on email mode; it keeps the
 * email and display-name lists from the extras, or else keeps content URIs for serialized lists.
 * In email mode, onItemClick allows only one checked group and shows the action bar end icon,
 * which hideConformationButton stored and hid, only while a group is chosen. doOperation reads any
 * file lists, places the lists on the application helper, starts GroupAddedByEmailService for the
 * chosen group and finishes the activity. Every public entry point except isGroupAddedByEmail and
 * onDestroy does nothing extra unless isEmailAddGroupSupport is true, and onDestroy resets all
 * state.
 */
package com.android.contacts.hap.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.android.contacts.ContactsApplication;
import com.android.contacts.HwCustContactApplicationHelper;
import com.android.contacts.activities.GroupSelectActivity;
import com.android.contacts.hap.editor.GroupSelectListAdapter;
import com.android.contacts.hap.group.GroupAddedByEmailService;
import com.android.contacts.hwsdk.ActionBarF;
import com.android.contacts.model.account.AccountWithDataSet;
import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.HwCustContactFeatureUtils;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

import huawei.android.widget.HwToolbar;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class HwCustGroupSelectActivityImpl extends HwCustGroupSelectActivity {
    private static final String GROUP_ADD_REQUEST_EMAIL_ACTION = "com.huawei.android.intent.action.EMAIL_SELECT_CONTACT_GROUP";

    /**
     * Depending on is_file, this extra holds either a string list of emails or a URI string
     * pointing to a serialized list.
     */
    private static final String KEY_EMAIL_LIST = "email_list";

    private static final String KEY_IS_FILE = "is_file";

    private static final String KEY_EMAIL_DISPLAYNAME_LIST = "email_displayname_list";

    private static final String TAG = "HwCustGroupSelectActivityImpl";

    private Activity mContext = null;

    private Uri mEmailFileUri = null;

    private Uri mEmailDisplayNameFileUri = null;

    private ArrayList<String> mEmailList = null;

    private ArrayList<String> mEmailDisplaynameList = null;

    /**
     * Set only in getIntentAndAccountList when the intent action matches; gates doOperation,
     * onItemClick and hideConformationButton.
     */
    private boolean isGroupAddedByEmail = false;

    /**
     * When true, the two URI fields are used and the lists are read later in doOperation; when
     * false, the lists came straight from the intent.
     */
    private boolean isFile = false;

    private ActionBar mActionBar = null;

    private View.OnClickListener mActionBarListener = null;

    public HwCustGroupSelectActivityImpl(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    public boolean isGroupAddedByEmail() {
        return isGroupAddedByEmail;
    }

    @Override
    public void doOperation(long[] selectedGroupList) {
        if (!HwCustContactFeatureUtils.isEmailAddGroupSupport()) {
            return;
        }
        // Only the first selected id is used, since onItemClick leaves at most one group in the
        // set in email mode.
        if (selectedGroupList != null && isGroupAddedByEmail) {
            if (isFile && mEmailFileUri != null) {
                // Files are read only now, after a group is picked; readEmailsFromFile returns
                // null on any failure, which the size check below turns into an early return,
                // while a null display-name list is passed through as is.
                mEmailList = readEmailsFromFile(mEmailFileUri);
                mEmailDisplaynameList = readEmailsFromFile(mEmailDisplayNameFileUri);
            }
            if (mEmailList == null || mEmailList.size() == 0) {
                return;
            }
            startGroupAddedByEmailService(selectedGroupList[0], mEmailList, mEmailDisplaynameList);
        }
    }

    private void startGroupAddedByEmailService(long groupId, ArrayList<String> EmailList,
            ArrayList<String> EmailDisplayNameList) {
        if (mContext == null) {
            return;
        }
        // The lists travel through the application helper; the service intent carries only the
        // group id and the fixed phone account.
        ContactsApplication contactsApp = ((ContactsApplication) mContext.getApplicationContext());
        if (contactsApp != null) {
            HwCustContactApplicationHelper custContactApplicationHelper = contactsApp.getCust();
            if (custContactApplicationHelper != null) {
                custContactApplicationHelper.setEmailList(EmailList, EmailDisplayNameList);
            }
        }

        Intent serviceIntent = GroupAddedByEmailService.createGroupAddedByEmailServiceIntent(mContext, groupId);
        serviceIntent.putExtra("extra_group_id", groupId);
        serviceIntent.putExtra("result_required_back", true);
        serviceIntent.putExtra("extra_account_name", "Phone");
        serviceIntent.putExtra("extra_account_type", "com.android.huawei.phone");
        // The service is started and the screen closed only when the context is a
        // GroupSelectActivity; the finally block closes it even if startService throws.
        if (mContext instanceof GroupSelectActivity) {
            try {
                ((GroupSelectActivity) mContext).startService(serviceIntent);
            } finally {
                ((GroupSelectActivity) mContext).finish();
            }
        }

    }

    @Override
    public List<AccountWithDataSet> getIntentAndAccountList(Intent intent, List<AccountWithDataSet> accountWithDataSetsParam) {
        // If the feature is off or the action does not match, the caller's account list is
        // returned unchanged.
        List<AccountWithDataSet> accountWithDataSets = accountWithDataSetsParam;
        boolean isEmailAddGroup = HwCustContactFeatureUtils.isEmailAddGroupSupport();
        if (!isEmailAddGroup) {
            return accountWithDataSets;
        }
        if (intent != null) {
            String action = intent.getAction();
            if (GROUP_ADD_REQUEST_EMAIL_ACTION.equals(action)) {
                isFile = intent.getBooleanExtra(KEY_IS_FILE, false);
                if (isFile) {
                    String emailListUri = intent.getStringExtra(KEY_EMAIL_LIST);
                    String displayNameListUri = intent.getStringExtra(KEY_EMAIL_DISPLAYNAME_LIST);
                    mEmailFileUri = emailListUri != null ? Uri.parse(emailListUri) : null;
                    mEmailDisplayNameFileUri = displayNameListUri != null ? Uri.parse(displayNameListUri) : null;
                } else {
                    mEmailList = intent.getStringArrayListExtra(KEY_EMAIL_LIST);
                    mEmailDisplaynameList = intent.getStringArrayListExtra(KEY_EMAIL_DISPLAYNAME_LIST);
                }
                // The caller's accounts are replaced by a single phone account, matching the
                // account name and type the service intent sends.
                accountWithDataSets = new ArrayList<>();
                AccountWithDataSet accountDataset = new AccountWithDataSet(
                        "Phone", // name
                        "com.android.huawei.phone", // type
                        null); // dataset
                accountWithDataSets.add(accountDataset);
                isGroupAddedByEmail = true;
            }
        }
        return accountWithDataSets;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<String> readEmailsFromFile(Uri uri) {
        ArrayList<String> returnList = null;
        if (mContext == null) {
            return null;
        }
        ObjectInputStream ois = null;
        InputStream is = null;
        try {
            is = mContext.getContentResolver().openInputStream(uri);
            // resolveClass accepts only ArrayList and String class descriptors, so a stream naming
            // any other class fails with InvalidClassException and the method returns null.
            ois = new ObjectInputStream(is) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if (!ArrayList.class.getName().equals(name) && !String.class.getName().equals(name)) {
                        throw new InvalidClassException(name, "Unexpected class in email list");
                    }
                    return super.resolveClass(desc);
                }
            };
            // If the stream holds a bare String, the cast throws ClassCastException, which is
            // caught below and also yields null.
            returnList = (ArrayList<String>) ois.readObject();
        } catch (Exception e) {
            HwLog.e(TAG,
                    "exception in readEmailsFromFile::" + e.getMessage());
        } finally {
            // Closing the object stream also closes the wrapped stream; if its constructor failed
            // while reading the stream header, ois stays null and the raw stream is closed
            // directly.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    HwLog.e(TAG,
                            "exception in readEmailsFromFile::" + e.getMessage());
                }
            } else {
                CloseUtils.closeQuietly(TAG, is);
            }
        }
        return returnList;
    }

    @Override
    public void onDestroy() {
        mActionBar = null;
        mActionBarListener = null;
        mContext = null;
        mEmailFileUri = null;
        mEmailList = null;
        isGroupAddedByEmail = false;
        isFile = false;
        mEmailDisplayNameFileUri = null;
        mEmailDisplaynameList = null;
    }

    @Override
    public boolean onItemClick(ListView listview, HashSet<Long> groupID, GroupSelectListAdapter listAdapter, int position) {
        if (!HwCustContactFeatureUtils.isEmailAddGroupSupport()) {
            return true;
        }
        if (isGroupAddedByEmail && groupID != null && listAdapter != null) {
            int totalCount = listAdapter.getCount();
            // Keeps only the clicked row, and only if it is now checked. Example with four rows
            // and row 2 clicked on: groupID holds row 2's id and rows 0, 1 and 3 are unchecked;
            // clicking row 2 again leaves groupID empty.
            for (int count = 0; count < totalCount; count++) {
                if (count == position && listview.isItemChecked(count)) {
                    groupID.add(listAdapter.getItem(count).getGroupId());
                } else {
                    groupID.remove(listAdapter.getItem(count).getGroupId());
                    listview.setItemChecked(count, false);
                }
            }
            HwToolbar mHwToolbar = (HwToolbar) mContext.findViewById(R.id.hwtoolbar);
            if (mActionBar != null && mHwToolbar != null && mActionBarListener != null) {
                // The end icon is shown only while one group is chosen, so confirming with no
                // group is not offered.
                if (groupID.size() == 0) {
                    ActionBarF.setEndIcon(mActionBar, mHwToolbar, false, null, mActionBarListener);
                } else {
                    ActionBarF.setEndIcon(mActionBar, mHwToolbar, true, null, mActionBarListener);
                }
            }
            // False is returned only when the email-mode selection was applied here; every other
            // path returns true.
            return false;
        }
        return true;
    }

    @Override
    public void hideConformationButton(ActionBar actionBar, View.OnClickListener aActionBarListener){
        // Stores the action bar and listener for later use in onItemClick and hides the end icon
        // at first, since no group is selected yet.
        if (HwCustContactFeatureUtils.isEmailAddGroupSupport() && isGroupAddedByEmail
                && actionBar != null && aActionBarListener != null) {
            mActionBar = actionBar;
            mActionBarListener = aActionBarListener;
            ActionBarF.setEndIcon(mActionBar, false, null, mActionBarListener);
        }
    }
}
