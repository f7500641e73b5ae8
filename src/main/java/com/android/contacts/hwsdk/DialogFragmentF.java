/*
 * Shows a DialogFragment through a fragment transaction committed with state loss allowed, after
 * setting two private DialogFragment fields by reflection so the fragment is flagged as not
 * dismissed and as shown by this caller.
 */
package com.android.contacts.hwsdk;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.contacts.util.HwLog;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Dialog Fragment Patch
 */
public class DialogFragmentF {
    private static final String TAG =DialogFragmentF.class.getSimpleName();
    private DialogFragmentF(){
    }

    /**
    * An alternative for DialogFragment.show()
    * allowing dialogs to be shown on top a paused activity due to configuration change
    */
   public static void showAllowingStateLoss(@NonNull final DialogFragment dialogFragment,
       @NonNull FragmentManager fragmentManager, String fragmentTag) {
       // Null arguments make the call a silent no-op despite the @NonNull annotations.
       if (dialogFragment == null || fragmentManager == null) {
           return;
       }
       try {
           // Reflection failures below are only logged; the transaction at the end still runs, so
           // the dialog is added even if the flags could not be set.
           final Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
           AccessController.doPrivileged(
                   new PrivilegedAction() {
                       @Override
                       public Object run() {
                           dismissedField.setAccessible(true);
                           return null;
                       }
                   }
           );
           dismissedField.set(dialogFragment, false);

           Field shownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
           shownByMeField.setAccessible(true);
           shownByMeField.set(dialogFragment, true);
       } catch (IllegalAccessException e) {
           HwLog.e(TAG, false, "IllegalAccessException");
       } catch (NoSuchFieldException e) {
           HwLog.e(TAG, false, "NoSuchFieldException");
       }
       // commitAllowingStateLoss lets this succeed after the activity has saved its state, where a
       // plain commit would throw; the add may then be lost if the activity is restored.
       fragmentManager.beginTransaction().add(dialogFragment, fragmentTag).commitAllowingStateLoss();
   }
}
