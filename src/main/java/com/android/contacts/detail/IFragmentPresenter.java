/*
 * Lists the lifecycle callbacks a fragment presenter receives, from creation through resume,
 * pause, stop and destroy, plus state saving.
 */
package com.android.contacts.detail;

import android.content.Intent;
import android.os.Bundle;

public interface IFragmentPresenter {
    void onCreate(Bundle savedInstanceState, Intent onCreateIntent);

    void onActivityCreated(Bundle savedInstanceState, Intent onCreateIntent);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);
}
