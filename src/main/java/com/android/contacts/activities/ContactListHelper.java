package com.android.contacts.activities;

import android.os.Handler;
import android.text.TextUtils;

import com.android.contacts.calllog.ICallLogContract;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.util.ContactsThreadPool;

/**
 * What the people screen keeps for its lists: the voicemail numbers of the SIMs, read again when
 * the call log comes back, which the call log uses to tell voicemail calls.
 */
public class ContactListHelper {
    private volatile String mSim1VoiceMailNumber;
    private volatile String mSim2VoiceMailNumber;
    private volatile boolean mIsVoiceMailNumberRead;

    public String getSim1VoiceMailNumber() {
        return mSim1VoiceMailNumber;
    }

    public String getSim2VoiceMailNumber() {
        return mSim2VoiceMailNumber;
    }

    /**
     * Reads the SIMs' voicemail numbers off the main thread; when they differ from those kept (or
     * were never read), keeps them and tells the call log on the handler's thread.
     */
    public void checkVoicemailNumberChange(Handler handler, ICallLogContract.Presenter presenter) {
        ContactsThreadPool.getInstance().execute(() -> {
            String sim1 = SimFactoryManager.getVoiceMailNumber(0);
            String sim2 = SimFactoryManager.getVoiceMailNumber(1);
            if (mIsVoiceMailNumberRead && TextUtils.equals(sim1, mSim1VoiceMailNumber)
                    && TextUtils.equals(sim2, mSim2VoiceMailNumber)) {
                return;
            }
            mSim1VoiceMailNumber = sim1;
            mSim2VoiceMailNumber = sim2;
            mIsVoiceMailNumberRead = true;
            handler.post(presenter::notifyVoicemailNumChanged);
        });
    }
}
