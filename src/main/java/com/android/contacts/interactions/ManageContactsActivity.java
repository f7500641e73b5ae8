package com.android.contacts.interactions;

import android.os.Bundle;

import com.android.contacts.activities.BaseActivity;
import com.huawei.contacts.R;

/**
 * The screen for managing contacts (import, export, ...) that the SIM import notice links to. The
 * first commit holds none of its content: it shows its title only.
 */
public class ManageContactsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.import_sim_card_guide_toast_path);
    }
}
