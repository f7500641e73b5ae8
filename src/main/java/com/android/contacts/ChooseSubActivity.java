package com.android.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.standardlib.InstanceProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The SIM chooser behind the actions com.android.contacts.action.CHOOSE_SUB and CHOOSE_SUB_INNER: the
 * number of the tel: data is called through the card the user picks. With one usable card there is
 * nothing to choose and the call goes out at once.
 */
public class ChooseSubActivity extends Activity implements InstanceProxy.ChooseSubActivityProxy {
    private static final String TAG = "ChooseSubActivity";

    /**
     * One choice of the list: a card slot and its name.
     */
    public static class SimViewEntry {
        public int simSlot;
        public String label;

        SimViewEntry(int simSlot, String label) {
            this.simSlot = simSlot;
            this.label = label;
        }
    }

    private Uri mNumberUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNumberUri = getIntent().getData();
        if (mNumberUri == null || !"tel".equals(mNumberUri.getScheme())
                || TextUtils.isEmpty(mNumberUri.getSchemeSpecificPart())) {
            HwLog.w(TAG, "no number to call");
            finish();
            return;
        }
        List<SimViewEntry> entries = new ArrayList<>();
        for (int slot = 0; slot < 2; slot++) {
            if (SimFactoryManager.isSimEnabled(slot)) {
                entries.add(new SimViewEntry(slot, SimFactoryManager.getSimCardDisplayLabel(this, slot)));
            }
        }
        if (!SimFactoryManager.isDualSim() || entries.size() < 2) {
            dial(entries.isEmpty() ? -1 : entries.get(0).simSlot);
            return;
        }
        String[] labels = new String[entries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = entries.get(i).label;
        }
        new AlertDialog.Builder(this)
                .setTitle(mNumberUri.getSchemeSpecificPart())
                .setItems(labels, (dialog, which) -> dial(entries.get(which).simSlot))
                .setOnCancelListener(dialog -> finish())
                .show();
    }

    private void dial(int slotId) {
        CommonUtilMethods.dialNumber(this, mNumberUri, slotId, true, false);
        finish();
    }
}
