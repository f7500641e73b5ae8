package com.android.contacts.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Asks for the contacts permissions that a screen needs, then starts that screen again.
 */
public class RequestPermissionsActivity extends Activity {
    private static final String EXTRA_PREVIOUS_INTENT = "previous_intent";
    private static final int PERMISSIONS_REQUEST = 1;
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };

    /**
     * Starts this screen in front of the given one when a permission is missing.
     *
     * @return true when the permissions are being asked for and the caller should finish
     */
    public static boolean startPermissionActivity(Activity activity) {
        if (hasPermissions(activity)) {
            return false;
        }
        Intent intent = new Intent(activity, RequestPermissionsActivity.class);
        intent.putExtra(EXTRA_PREVIOUS_INTENT, activity.getIntent());
        activity.startActivity(intent);
        return true;
    }

    private static boolean hasPermissions(Activity activity) {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(REQUIRED_PERMISSIONS, PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST && hasPermissions(this)) {
            Intent previous = getIntent().getParcelableExtra(EXTRA_PREVIOUS_INTENT);
            if (previous != null) {
                startActivity(previous);
            }
        }
        finish();
    }
}
