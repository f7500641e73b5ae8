package com.android.contacts.appfeature.rcs.dialpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.contacts.appfeature.rcs.RcsContactsApplication;
import com.android.contacts.appfeature.rcs.callback.IConfigCallBack;
import com.android.contacts.appfeature.rcs.callback.dialpad.IRcsDialpadFragmentCallBack;
import com.android.contacts.appfeature.rcs.service.RcsService;
import com.android.contacts.appfeature.rcs.util.CommonUtilsProvider;
import com.huawei.rcs.commonInterface.IfMsgplus;
import com.huawei.rcs.commonInterface.IfMsgplusCb;
import com.huawei.rcs.commonInterface.metadata.Capabilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RcsDialpadFragmentTest {
    /** The RCS service app, as it would answer: it records the capability requests. */
    private static class RcsServiceApp extends IfMsgplus.Stub {
        final List<String> mRequested = new ArrayList<>();
        final Map<Integer, IfMsgplusCb> mCallbacks = new HashMap<>();

        @Override
        public int registerCallback(int eventId, IfMsgplusCb callback) {
            mCallbacks.put(eventId, callback);
            return 0;
        }

        @Override
        public void unRegisterCallback(int eventId, IfMsgplusCb callback) {
            mCallbacks.remove(eventId);
        }

        @Override
        public boolean getLoginState() {
            return true;
        }

        @Override
        public int requestCapabilitiesInCsCall(String number) {
            mRequested.add(number);
            return 0;
        }

        @Override
        public boolean isRcsUeser(String number) {
            return false;
        }

        @Override
        public String getValueByNameFromXml(String name) {
            return null;
        }

        @Override
        public Capabilities getContactCapabilities(String number) {
            return null;
        }

        @Override
        public int requestContactCapabilities(String number) {
            return 0;
        }

        @Override
        public int getNumMatch() {
            return 7;
        }

        @Override
        public boolean compareUri(String first, String second) {
            return PhoneNumberUtils.compare(first, second);
        }

        @Override
        public String getCurrentLoginUserNumber() {
            return "";
        }

        @Override
        public int getMaxGroupMemberSize() {
            return 100;
        }
    }

    /** The contacts app's RCS configuration: RCS on and its switch on. */
    private static class RcsOn implements IConfigCallBack {
        @Override
        public boolean isBBVersion() {
            return false;
        }

        @Override
        public boolean isCallPlusDisabled() {
            return false;
        }

        @Override
        public boolean isMeetimeRcsVersion() {
            return false;
        }

        @Override
        public boolean isCassService() {
            return false;
        }

        @Override
        public boolean isRcsSettingSwitchOn() {
            return true;
        }

        @Override
        public boolean isChinaMobileVersion() {
            return false;
        }

        @Override
        public boolean isRcsContactIconEnable() {
            return false;
        }

        @Override
        public boolean isRcsEnabled() {
            return true;
        }

        @Override
        public boolean isRcsPropertiesEnabled() {
            return true;
        }

        @Override
        public boolean isVolteUceEnabled() {
            return false;
        }

        @Override
        public void resetRcsConfigValue() {
        }
    }

    /** The dial pad: its first row and the typed digits. */
    private static class DialPad implements IRcsDialpadFragmentCallBack {
        int mRow0 = View.GONE;

        @Override
        public void setTableRow0Visible(int visibility) {
            mRow0 = visibility;
        }

        @Override
        public int getTableRow0VisibilityExcludeCallPlus() {
            return View.GONE;
        }

        @Override
        public void changeDialerDigitsHeight() {
        }

        @Override
        public void clearDigitsText() {
        }

        @Override
        public String getDigitsText() {
            return "13800138000";
        }

        @Override
        public boolean isDigitsEmpty() {
            return false;
        }

        @Override
        public Activity getActivity() {
            return null;
        }
    }

    @After
    public void rcsOff() {
        new RcsService().endCapabilityService();
        CommonUtilsProvider.getInstance().transferConfigCallBackInstance(null);
    }

    @Test
    public void typedNumberIsQueriedAndThePreCallRowFollowsTheAnswer() throws RemoteException {
        Application app = RuntimeEnvironment.getApplication();
        RcsServiceApp rcsServiceApp = new RcsServiceApp();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.huawei.msgplus.IfMsgplus").setPackage("com.huawei.rcsserviceapplication"),
                new ComponentName("com.huawei.rcsserviceapplication", "com.huawei.rcs.service.RcsService"),
                rcsServiceApp);
        CommonUtilsProvider.getInstance().transferConfigCallBackInstance(new RcsOn());
        new RcsContactsApplication().initRcsService(app);
        new RcsService().initCapabilityService(app);
        ShadowLooper.idleMainLooper();

        DialPad dialPad = new DialPad();
        RcsDialpadFragment rcs = new RcsDialpadFragment();
        rcs.handleCustomizationsOnCreate(dialPad, app);
        LinearLayout row = new LinearLayout(app);
        rcs.setTableRowRcs(row, new View(app), new View(app), new TextView(app));
        ShadowLooper.idleMainLooper();
        assertTrue(rcsServiceApp.mCallbacks.containsKey(1505));

        rcs.sendRcsQuestCapability("13800138000");
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(List.of("13800138000"), rcsServiceApp.mRequested);

        Capabilities capabilities = new Capabilities();
        capabilities.setIsSuptPreCall(true);
        capabilities.setIsOnLine(true);
        Bundle answer = new Bundle();
        answer.putString("phonenumber", "13800138000");
        answer.putParcelable("capabilitiesclass", capabilities);
        rcsServiceApp.mCallbacks.get(1505).handleEvent(1505, answer);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, row.getVisibility());
        assertTrue(row.isEnabled());
        assertEquals(View.VISIBLE, dialPad.mRow0);
    }
}
