package com.android.contacts.appfeature.rcs.detail;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.contacts.appfeature.rcs.provider.detail.IUceContactDetailAdapter;
import com.android.contacts.appfeature.rcs.util.uce.RcsUceUtils;

import java.util.HashMap;

/**
 * The video call icons of the contact detail's numbers, from the video call capability that UCE
 * reported for each number.
 */
public class UceContactDetailAdapter implements IUceContactDetailAdapter {
    /**
     * Keyed by the normalized number, so an answer matches the number however it is written.
     */
    private final HashMap<String, Boolean> mCapMap = new HashMap<>();

    /**
     * A number with no answer yet shows as not capable.
     */
    @Override
    public void updateUceIconFromCapMap(ImageView uceCapIcon, String strNumber) {
        if (uceCapIcon == null || TextUtils.isEmpty(strNumber)
                || !RcsUceUtils.isFetchUceCabalityRequired(uceCapIcon.getContext())) {
            return;
        }
        boolean isVideoCallSupported = Boolean.TRUE.equals(mCapMap.get(PhoneNumberUtils.normalizeNumber(strNumber)));
        RcsUceUtils.updateVideoCallUceIconResource(uceCapIcon.getContext(), uceCapIcon, isVideoCallSupported,
                false);
    }

    @Override
    public void clearCapMap() {
        mCapMap.clear();
    }

    @Override
    public void addCapInfoToMap(String candidate, boolean value) {
        if (candidate != null) {
            mCapMap.put(PhoneNumberUtils.normalizeNumber(candidate), value);
        }
    }
}
