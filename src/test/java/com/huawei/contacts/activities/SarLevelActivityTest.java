/*
 * Starts the SAR information screen with a SAR_VALUE extra. It checks that the value appears in
 * the info text after a fixed label, units included, that a SAR title is shown, and that the OK
 * button finishes the activity.
 */
package com.huawei.contacts.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SarLevelActivityTest {
    @Test
    public void showsTheSarValueAndOkCloses() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), SarLevelActivity.class.getName())
                .putExtra("SAR_VALUE", "0.98 W/kg");
        Activity activity = ProgramStart.start(intent).get();
        List<String> texts = ProgramStart.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("id_sar_info: Specific absorption rate (SAR) of this phone: 0.98 W/kg"));
        // A "-" before the colon marks shown text whose view has no id name.
        assertTrue(texts.toString(), texts.contains("-: SAR"));
        activity.findViewById(R.id.id_sar_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
